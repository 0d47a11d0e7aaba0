package com.tencent.gcloud.msdk.api;

/** The result of an MSDK call as the game's observers receive it. */
public class MSDKRet {
    public int methodNameID;
    public int retCode;
    public String retMsg;
    public int thirdCode;
    public String thirdMsg;
    public String extraJson;
}
