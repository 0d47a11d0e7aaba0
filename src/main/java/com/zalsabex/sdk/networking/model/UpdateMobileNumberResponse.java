package com.zalsabex.sdk.networking.model;

import org.json.JSONObject;

/** Parental phone binding answer: its error and result codes. */
public class UpdateMobileNumberResponse extends BaseResp {
    public static UpdateMobileNumberResponse parse(JSONObject json) throws Exception {
        UpdateMobileNumberResponse response = new UpdateMobileNumberResponse();
        response.populateStatusCode(json);
        return response;
    }
}
