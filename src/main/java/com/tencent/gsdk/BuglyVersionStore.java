/*
 * Writes a fixed SDK version string into the application's "BuglySdkInfos" shared preferences,
 * returning false only when no context is given.
 */
package com.tencent.gsdk;

import android.content.Context;
import android.content.SharedPreferences;

public final class BuglyVersionStore {

    public static boolean saveSdkVersion(Context context) {
        if (context == null) {
            return false;
        }
        Context appCtx = context.getApplicationContext();
        SharedPreferences prefs = appCtx.getSharedPreferences("BuglySdkInfos", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("YOUR_BUGLY_APP_ID", "1.1.16");
        // apply writes to disk asynchronously, so true means the value was queued, not yet
        // persisted.
        editor.apply();
        return true;
    }
}
