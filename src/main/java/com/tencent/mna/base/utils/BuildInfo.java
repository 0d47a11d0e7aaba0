package com.tencent.mna.base.utils;

import android.os.Build;

/**
 * The device's build values the accelerator checks.
 */
public class BuildInfo {
    public static int getPreviewSdkInt() {
        return Build.VERSION.PREVIEW_SDK_INT;
    }

    public static class VersionInfo {
        public static int sdkInt = Build.VERSION.SDK_INT;
    }
}
