package com.tencent.gcloud.msdk.api.login;

/** The login entry of MSDK; it keeps the last login result (null before a login). */
public class MSDKLogin {
    private static volatile MSDKLoginRet sLoginRet;

    public static MSDKLoginRet getLoginRet() {
        return sLoginRet;
    }

    /** Set by the framework's core when a login completes. */
    public static void setLoginRet(MSDKLoginRet loginRet) {
        sLoginRet = loginRet;
    }
}
