package com.zalsabex.sdk.networking.model;

import org.json.JSONObject;

/** Parental phone binding answer: its error and result codes. */
public class VerifyOTPResponse extends BaseResp {
    public static VerifyOTPResponse parse(JSONObject json) throws Exception {
        VerifyOTPResponse response = new VerifyOTPResponse();
        response.populateStatusCode(json);
        return response;
    }
}
