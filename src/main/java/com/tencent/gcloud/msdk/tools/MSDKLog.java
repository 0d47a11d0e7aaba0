package com.tencent.gcloud.msdk.tools;

import android.util.Log;

/** MSDK's log, written to the Android log under one tag. */
public class MSDKLog {
    private static final String TAG = "MSDK";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
