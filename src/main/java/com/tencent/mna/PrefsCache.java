/*
 * Reads and writes strings in one private shared-preferences file named by PREFS_NAME; getString
 * returns def when the key is absent.
 */
package com.tencent.mna;

import android.content.Context;

/**
 * A string cache kept in the app's shared preferences.
 */
public class PrefsCache {
    private static final String PREFS_NAME = "mna_prefs_cache";

    public static String getString(Context context, String key, String def) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while later reads in this process already see
        // the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
