/*
 * Reads social data for the current login session: friend details for a list of uids, and friend
 * groups, either in-app or general. Each call takes the access token from the current session and
 * blocks until the response arrives.
 */
package com.zalsabex.sdk.networking.service;

import android.text.TextUtils;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.networking.HttpRequestTask;
import com.zalsabex.sdk.networking.HttpTaskKt;
import com.zalsabex.sdk.networking.SimpleNetworkClient;
import com.zalsabex.sdk.networking.model.GetFriendGroupsResponse;
import com.ixtefen.pay.android.exception.GGException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialService {

    /**
     * Sync, should be on the background thread.
     */
    public static JSONObject getFriendsInfoV2Sync(final List<String> uids)
            throws JSONException {
        final Map<String, String> params = new HashMap<>();
        params.put("access_token", GGLoginSession.getCurrentSession().getTokenValue().getAuthToken());
        // Uids are sent as one comma-joined value; for example, ["11", "22"] becomes "11,22".
        params.put("friends", TextUtils.join(",", uids));
        // The platform value comes from the session provider's numeric value, not from a separate
        // platform field.
        params.put("platform", String.valueOf(GGLoginSession.getCurrentSession().getSessionProvider().getValue()));

        final String apiUrl = SDKConstants.getLoadGroupFriendsInfoUrl();

        // The raw body goes straight into a JSONObject with no status check, so a non-JSON reply
        // surfaces as JSONException.
        String respData = SimpleNetworkClient.getInstance().makeGetRequest(apiUrl, params, true);
        return new JSONObject(respData);
    }

    /**
     * Differs from getFriendGroupsSync only in URL. Both request uids through show_uid and map the
     * reply to GetFriendGroupsResponse via HttpTaskKt.requestApi, which declares GGException.
     */
    public static GetFriendGroupsResponse getFriendGroupsInAppSync() throws GGException {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", GGLoginSession.getCurrentSession().getTokenValue().getAuthToken());
        params.put("show_uid", "1");
        return HttpTaskKt.requestApi(HttpRequestTask.RequestType.GET, SDKConstants.getLoadInAppFriendGroupUrl(),
                params, GetFriendGroupsResponse.class);
    }

    public static GetFriendGroupsResponse getFriendGroupsSync() throws GGException {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", GGLoginSession.getCurrentSession().getTokenValue().getAuthToken());
        params.put("show_uid", "1");
        return HttpTaskKt.requestApi(HttpRequestTask.RequestType.GET, SDKConstants.getLoadFriendGroupUrl(),
                params, GetFriendGroupsResponse.class);
    }
}
