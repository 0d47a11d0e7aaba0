package com.zalsabex.sdk.networking.model;

import org.json.JSONObject;

/** Parental phone binding answer: its error and result codes. */
public class GetOTPResponse extends BaseResp {
    public static GetOTPResponse parse(JSONObject json) throws Exception {
        GetOTPResponse response = new GetOTPResponse();
        response.populateStatusCode(json);
        return response;
    }
}
