package com.tencent.gcloud.msdk.api;

import org.json.JSONException;
import org.json.JSONObject;

/** The result of an MSDK call as the game's observers receive it. */
public class MSDKRet {
    public int methodNameID;
    public int retCode;
    public String retMsg;
    public int thirdCode;
    public String thirdMsg;
    public String extraJson;

    public MSDKRet(int methodNameID, int retCode) {
        this.methodNameID = methodNameID;
        this.retCode = retCode;
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode) {
        this(methodNameID, retCode);
        this.thirdCode = thirdCode;
    }

    public MSDKRet(int methodNameID, int retCode, int thirdCode, String thirdMsg) {
        this(methodNameID, retCode, thirdCode);
        this.thirdMsg = thirdMsg;
    }

    /** A result from its JSON form (the field names as keys); throws on text that is no JSON object. */
    public MSDKRet(String json) throws JSONException {
        JSONObject obj = new JSONObject(json);
        methodNameID = obj.optInt("methodNameID");
        retCode = obj.optInt("retCode");
        retMsg = obj.optString("retMsg", null);
        thirdCode = obj.optInt("thirdCode");
        thirdMsg = obj.optString("thirdMsg", null);
        extraJson = obj.optString("extraJson", null);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{methodNameID=" + methodNameID + ", retCode=" + retCode
                + ", retMsg=" + retMsg + ", thirdCode=" + thirdCode + ", thirdMsg=" + thirdMsg
                + ", extraJson=" + extraJson + "}";
    }
}
