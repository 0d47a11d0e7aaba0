package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKBaseParams;

/** Login call parameters; permissions is a comma-separated list (Facebook sub channel). */
public class MSDKLoginParams extends MSDKBaseParams {
    public String permissions;
}
