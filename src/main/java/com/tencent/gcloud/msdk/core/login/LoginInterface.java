package com.tencent.gcloud.msdk.core.login;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;

/** Contract of a login plug-in that the core creates by class name. */
public interface LoginInterface {
    void login(MSDKLoginParams loginParams);

    void logout(MSDKBaseParams baseParams);
}
