package com.tencent.gcloud.msdk.core.login;

import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;

/** A login plug-in that can log in again from its stored session. */
public interface AutoLoginInterface {
    void autoLogin(MSDKLoginParams loginParams);
}
