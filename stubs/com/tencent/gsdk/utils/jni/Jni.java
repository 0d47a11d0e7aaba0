// Stand-in for the native library libgem (JNI, not served) that gives the SDK its cloud key and IV:
// they come from the settings (system properties) "gsdk.gem.key" and "gsdk.gem.iv"; unset, they are
// empty and the cloud bodies travel unencrypted.
package com.tencent.gsdk.utils.jni;

public class Jni {
    public static String getIv() {
        return System.getProperty("gsdk.gem.iv", "");
    }

    public static String getSecretKey() {
        return System.getProperty("gsdk.gem.key", "");
    }
}
