/*
 * Static wrapper around one SharedPreferences file named gsdk_prefs. Writes need the order init,
 * beginEdit, any number of putString calls, then commit, all sharing one static editor. Reads go
 * straight to the preferences and return the text NULL when no value can be had.
 */
package com.tencent.gsdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gsdk.utils.Logger;

public class PrefsHelper {

    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    public static void init(Context context) {
        if (context == null) {
            GsdkLog.warn("context can not be null");
            return;
        }

        // MODE_PRIVATE limits the file to this app. Calling init again replaces the cached
        // instance.
        prefs = context.getSharedPreferences("gsdk_prefs", Context.MODE_PRIVATE);
    }

    public static void beginEdit() {
        if (prefs == null) {
            GsdkLog.warn("SwitchPreference has not initialized yet");
            return;
        }

        // Each call creates a new editor, so puts made on an earlier editor and not committed are
        // dropped.
        editor = prefs.edit();

    }

    public static void putString(Context context, String category, String key, String value) {
        if (key == null) {
            return;
        }

        // context and category are unused. The editor must already exist from beginEdit, since
        // nothing here checks it.
        editor.putString(key, value);

    }

    public static void commit() {
        if (editor == null) {
            GsdkLog.warn("Please call edit() first");
            return;
        }

        // commit() writes synchronously. The editor stays set afterwards, so later putString calls
        // reuse it without calling beginEdit again.
        editor.commit();

    }

    public static String getString(Context context, String category, String key) {
        if (key == null) {
            // "NULL" comes back for a null key, a missing key or any failure, such as init never
            // having run. Callers therefore cannot tell a stored "NULL" from no value.
            return "NULL";
        }

        String value = "NULL";
        try {
            value = prefs.getString(key, "NULL");
            Logger.d(key + " value is " + value);
        } catch (Exception ex) {
            Logger.e("getStringPreferences error:" + ex.getMessage());
        }

        return value;

    }


}
