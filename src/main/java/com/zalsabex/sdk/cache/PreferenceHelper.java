/*
 * Gives string writes under caller-chosen keys to the SDK's preference file. It keeps only the
 * application context taken from the one passed in, so holding it does not keep an Activity alive,
 * and getInstance builds a new object on every call.
 */
package com.zalsabex.sdk.cache;

import android.content.Context;

/** Plain key/value settings of the SDK. */
public class PreferenceHelper extends BBBaseSharedPreference {
    private final Context context;

    private PreferenceHelper(Context context) {
        this.context = context.getApplicationContext();
        check();
    }

    public static PreferenceHelper getInstance(Context context) {
        return new PreferenceHelper(context);
    }

    @Override
    protected Context getApplicationContext() {
        return context;
    }

    @Override
    protected String getUserProfileName() {
        return "com.zalsabex.sdk.preference";
    }

    public void putString(String key, String value) {
        setString(key, value);
    }
}
