package com.tencent.gcloud.msdk.tools;

/** Loads MSDK's native library. A build without it (or a test JVM) still starts: the miss is logged. */
public class NDKHelper {
    private static final String MSDK_LIBRARY = "MSDKCore";

    public static void loadSO() {
        try {
            System.loadLibrary(MSDK_LIBRARY);
        } catch (Throwable t) {
            MSDKLog.e("load " + MSDK_LIBRARY + " failed: " + t);
        }
    }
}
