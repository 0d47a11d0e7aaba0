/*
 * Gson-mapped record for one token from a session-token recall reply, read only through its
 * getters. Gson builds it with the implicit no-arg constructor, so each initializer is the value
 * kept when the JSON lacks that key. An absent scope stays -1, and absent strings stay empty
 * rather than null.
 */
package com.zalsabex.sdk.networking.model;

import com.zalsabex.sdk.networking.ULongJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

public class RecallToken {
    @SerializedName("platform")
    private int platform = 0;
    @SerializedName("access_token")
    private String accessToken = "";
    @SerializedName("create_time")
    private long createTime = 0L;
    @SerializedName("expiry_time")
    private long expiryTime = 0L;
    /**
     * uid is read through ULongJsonAdapter instead of Gson's default handling, but it is still
     * held and returned as a String.
     */
    @JsonAdapter(ULongJsonAdapter.class)
    @SerializedName("uid")
    private String uid = "";
    @SerializedName("open_id")
    private String openId = "";
    @SerializedName("scope")
    private long scopes = -1L;
    @SerializedName("main_active_platform")
    private int primaryPlatform = 0;
    @SerializedName("login_platform")
    private int loginPlatform = 0;

    public int getPlatform() {
        return platform;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public long getScopes() {
        return scopes;
    }

    public int getPrimaryPlatform() {
        return primaryPlatform;
    }

    public int getLoginPlatform() {
        return loginPlatform;
    }
}
