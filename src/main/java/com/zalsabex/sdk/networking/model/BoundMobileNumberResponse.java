/*
 * Reads the bound phone number from a JSON response, alongside the status fields that BaseResp
 * fills.
 */
package com.zalsabex.sdk.networking.model;

import org.json.JSONObject;

/** Parental phone binding answer with the bound number ("mobile_no", "" when none). */
public class BoundMobileNumberResponse extends BaseResp {
    private String mobileNumber = "";

    public static BoundMobileNumberResponse parse(JSONObject json) throws Exception {
        BoundMobileNumberResponse response = new BoundMobileNumberResponse();
        // The status is read first, and the number is read whatever the status says.
        response.populateStatusCode(json);
        // A missing "mobile_no" key yields "".
        response.mobileNumber = json.optString("mobile_no", "");
        return response;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
