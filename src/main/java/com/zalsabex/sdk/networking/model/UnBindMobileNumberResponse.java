package com.zalsabex.sdk.networking.model;

import org.json.JSONObject;

/** Parental phone binding answer: its error and result codes. */
public class UnBindMobileNumberResponse extends BaseResp {
    public static UnBindMobileNumberResponse parse(JSONObject json) throws Exception {
        UnBindMobileNumberResponse response = new UnBindMobileNumberResponse();
        response.populateStatusCode(json);
        return response;
    }
}
