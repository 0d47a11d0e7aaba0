package com.tencent.gcloud.msdk.api.extend;

import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.tools.IT;

/** Result of an extend call, named by the channel and the extend method that produced it. */
public class MSDKExtendRet extends MSDKRet {
    public String channel;
    public String extendMethodName;

    public MSDKExtendRet(int methodNameID, int retCode, String channel, String extendMethodName) {
        super(methodNameID, retCode);
        this.retMsg = IT.getRetMsg(retCode);
        this.channel = channel;
        this.extendMethodName = extendMethodName;
    }
}
