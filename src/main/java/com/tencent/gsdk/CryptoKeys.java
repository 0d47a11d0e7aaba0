/*
 * Loads the native library gem once when the class initializes, then fetches the IV and the secret
 * key from it through Jni. A failure to load or call is only logged as a warning, and each getter
 * then returns an empty string instead of throwing.
 */
package com.tencent.gsdk;

import com.tencent.gsdk.utils.jni.Jni;

/**
 * 用于从C层获取加解密Key和iv
 */
public final class CryptoKeys {

    static {
        try {
            System.loadLibrary("gem");
        }
        catch (Throwable thr) {
            GsdkLog.warn("Load gem so failed");
        }
    }

    /**
     * 从C层获取iv
     *
     * @return 获取成功，返回iv；失败，返回空字符串
     */
    public static String getIv() {
        String iv = "";
        try {
            iv = Jni.getIv();
        } catch (Throwable thr) {
            GsdkLog.warn("Get Iv failed");
        }

        return iv;
    }

    /**
     * 获取SecretKey
     */
    public static String getSecretKey() {
        String secretKey = "";
        try {
            secretKey = Jni.getSecretKey();
        } catch (Throwable thr) {
            GsdkLog.warn("Get Secret Key failed");
        }

        return secretKey;
    }
}
