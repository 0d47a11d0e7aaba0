/*
 * Posts a feedback message, with its app and open ids, to the feedback server and returns the
 * reply parsed as JSON. It blocks the calling thread, and a non-JSON reply throws JSONException to
 * the caller.
 */
package com.zalsabex.sdk.networking.service;

import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.networking.SimpleNetworkClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppService {
    public static JSONObject postFeedbackSync(
            final String appId, final String openId, final String feedback)
            throws JSONException {
        // The double-brace map is an anonymous HashMap subclass whose initializer copies the three
        // final arguments, so a null argument is stored as a null value.
        Map<String, String> params =
                new HashMap<String, String>() {
                    {
                        put("app_id", appId);
                        put("open_id", openId);
                        put("feedback", feedback);
                    }
                };
        String response =
                SimpleNetworkClient.getInstance()
                        .makePostRequest(SDKConstants.getFeedbackServerUrl(), params);

        return new JSONObject(response);
    }
}
