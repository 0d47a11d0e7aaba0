package com.vallera.comm;

import android.util.Log;

/**
 * Log of the payment hub: one line each to the Android log under the caller's tag.
 */
public class CTILog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
