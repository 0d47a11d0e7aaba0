/*
 * Computes the SHA-1 of the app's first signing certificate and returns it as upper-case hex. Any
 * failure is logged and turned into an empty string.
 */
package com.ngame.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.security.MessageDigest;

/** The SHA-1 of the app's signing certificate, in upper-case hex; "" when it can not be read. */
public class SignUtil {
    private static final String TAG = "SignUtil";

    public static String getSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            // Hashes only the first certificate in the signatures array.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Writes two hex digits per byte, so the 20-byte digest becomes 40 characters.
                sb.append(String.format("%02X", b));
            }
            return sb.toString();
        } catch (Exception e) {
            Log.e(TAG, "getSha1 failed: " + e);
            // Callers get "" instead of an exception, so they must check for an empty result.
            return "";
        }
    }
}
