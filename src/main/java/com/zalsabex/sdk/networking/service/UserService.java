/*
 * Synchronous user-account lookups that return raw JSON: the point balance for a given access
 * token and the profile of the current session.
 */
package com.zalsabex.sdk.networking.service;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.networking.SimpleNetworkClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserService {
    /**
     * The private constructor keeps this class static-only.
     */
    private UserService() {
    }

    /**
     * Takes the access token as an argument instead of reading it from the current session; client
     * type, server id and role id are sent as fixed values.
     */
    public static JSONObject getPointBalanceSync(final String accessToken) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("client_type", String.valueOf(2));
        params.put("app_server_id", String.valueOf(0));
        params.put("app_role_id", String.valueOf(0));

        final String apiUrl = SDKConstants.getPointBalanceURL();

        // Uses the two-argument makeGetRequest, while getUserInfoSync passes an extra true.
        String respData = SimpleNetworkClient.getInstance().makeGetRequest(apiUrl, params);
        return new JSONObject(respData);
    }

    public static JSONObject getUserInfoSync() throws JSONException {
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", GGLoginSession.getCurrentSession().getTokenValue().getAuthToken());

        final String apiUrl = SDKConstants.getUserInfoUrl();

        String respData = SimpleNetworkClient.getInstance().makeGetRequest(apiUrl, params, true);
        return new JSONObject(respData);
    }
}
