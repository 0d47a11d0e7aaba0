/*
 * Builds the request parameters that ask the pay server about specific rebate ids. The builder
 * fills one instance, and getParams then flattens it into a string map for the call. The caller
 * must set rebateIds before calling getParams.
 */
package com.ixtefen.pay.android.data;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Asks the pay server for the rebate options (names, validity) of the given rebate ids.
 */
public class GGRebateOptionsRequest {
    private String appId;
    private String openId;
    private int platform;
    private String token;
    private int serverId;
    private int roleId;
    private List<Long> rebateIds;
    private Locale locale;

    private GGRebateOptionsRequest() {
    }

    /**
     * Sends the same identity keys as the channel request, then adds the rebate ids on top.
     */
    public Map<String, String> getParams(Context context) {
        final Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("open_id", openId);
        params.put("platform", String.valueOf(platform));
        params.put("access_token", token);
        // Hard-coded to "2", the same client type that the channel and eligibility requests send.
        params.put("client_type", "2");
        params.put("app_server_id", String.valueOf(serverId));
        params.put("app_role_id", String.valueOf(roleId));
        // Joins the ids with commas, so [12, 34] becomes "12,34" and an empty list becomes "".
        // Because join walks the list, rebateIds must be set before this call.
        params.put("rebate_ids", TextUtils.join(",", rebateIds));
        // Without a locale the key is left out, rather than sent as an empty string.
        if (locale != null) {
            params.put("locale", locale.toString());
        }
        return params;
    }

    public static class GGRebateOptionsRequestBuilder {
        private final GGRebateOptionsRequest request = new GGRebateOptionsRequest();

        public GGRebateOptionsRequestBuilder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public GGRebateOptionsRequestBuilder setOpenId(String openId) {
            request.openId = openId;
            return this;
        }

        public GGRebateOptionsRequestBuilder setPlatform(int platform) {
            request.platform = platform;
            return this;
        }

        public GGRebateOptionsRequestBuilder setToken(String token) {
            request.token = token;
            return this;
        }

        public GGRebateOptionsRequestBuilder setServerId(int serverId) {
            request.serverId = serverId;
            return this;
        }

        public GGRebateOptionsRequestBuilder setRoleId(int roleId) {
            request.roleId = roleId;
            return this;
        }

        public GGRebateOptionsRequestBuilder setRebateIds(List<Long> rebateIds) {
            request.rebateIds = rebateIds;
            return this;
        }

        public GGRebateOptionsRequestBuilder setLocale(Locale locale) {
            request.locale = locale;
            return this;
        }

        /**
         * Returns the builder's single instance unvalidated, so later setter calls still change
         * it.
         */
        public GGRebateOptionsRequest Build() {
            return request;
        }
    }
}
