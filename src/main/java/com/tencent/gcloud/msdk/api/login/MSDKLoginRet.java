package com.tencent.gcloud.msdk.api.login;

import com.tencent.gcloud.msdk.api.MSDKRet;

/** The result of a login: the user's openID and the channel's data. */
public class MSDKLoginRet extends MSDKRet {
    public String openID;
    public String channelInfo;

    public MSDKLoginRet(int methodNameID, int retCode, String retMsg, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, thirdCode, thirdMsg);
        this.retMsg = retMsg;
    }

    public MSDKLoginRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        super(methodNameID, retCode, thirdCode, thirdMsg);
    }
}
