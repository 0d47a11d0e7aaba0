package com.tencent.gsdk.utils;

import android.util.Log;

/**
 * The SDK's log. Debug and info lines are written only after setDebug(true); warnings and errors
 * always.
 */
public class Logger {
    public static final String TAG = "GSDK";

    private static volatile boolean debug = false;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
