package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;

/** The result of a login: the user's openID and the channel's data. */
public class MSDKLoginRet extends MSDKRet {
    public String openID;
}
