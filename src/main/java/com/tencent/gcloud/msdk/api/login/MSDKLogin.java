package com.tencent.gcloud.msdk.api.login;

/** The login entry of MSDK; it keeps the last login result (null before a login). */
public class MSDKLogin {
    private static volatile MSDKLoginRet sLoginRet;

    public static MSDKLoginRet getLoginRet() {
        return sLoginRet;
    }
}
