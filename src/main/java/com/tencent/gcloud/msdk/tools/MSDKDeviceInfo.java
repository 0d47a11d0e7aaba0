/*
 * Answers whether a package is installed, returning false for a null context or name.
 */
package com.tencent.gcloud.msdk.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/** Device queries the plug-ins need. */
public class MSDKDeviceInfo {
    public static boolean isAppInstalled(Context context, String packageName) {
        if (context == null || packageName == null) {
            return false;
        }
        try {
            // Flag 0 asks for no extra package details, and the lookup throws
            // NameNotFoundException when the package is absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            MSDKLog.d(packageName + " is not installed");
            return false;
        }
    }
}
