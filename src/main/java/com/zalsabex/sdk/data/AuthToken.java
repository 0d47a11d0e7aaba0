/*
 * Holds one session token with its refresh data and platform ids, and lets threads share it
 * through volatile fields and synchronized setters. Tokens come from a server exchange response
 * (parseExchangeResponse), from a newer response based on an existing token (cloneFrom), or from
 * stored JSON (fromJson). toJsonString writes the camelCase keys that fromJson reads back.
 */
package com.zalsabex.sdk.data;

import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.helper.Helper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthToken implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Read from main_active_platform, and 0 when that key is absent.
     */
    private volatile Integer primaryPlatform = 0;
    private static final String KEY_MAIN_ACTIVE_PLATFORM = "main_active_platform";
    private static final String KEY_LOGIN_PLATFORM = "login_platform";

    private volatile String openId;

    private volatile String authToken;

    /**
     * Boxed, so hasAllFields can tell a value that was never set (null) from one that was.
     */
    private volatile Integer expiryTimestamp;
    /**
     * Comes from the server's "platform" field, is stored as "mainPlatform", and never changes.
     * loginPlatform is the platform the caller passed in.
     */
    private final int originalPlatform;
    private volatile String refreshToken;
    private volatile Integer lastInspectTime = 0;
    private volatile long refreshExpiryTime;
    private int loginPlatform;

    public AuthToken(String authToken, int loginPlatform, int originalPlatform) {
        this.authToken = authToken;
        this.loginPlatform = loginPlatform;
        this.originalPlatform = originalPlatform;
    }

    /**
     * access_token and expiry_time are required and throw JSONException when missing, while the
     * other fields fall back to "" or 0. platformId becomes loginPlatform, and lastInspectTime is
     * stamped with the current time.
     */
    public static AuthToken parseExchangeResponse(int platformId, JSONObject data) throws JSONException {
        String openId = data.optString("open_id","");
        String authToken = data.getString("access_token");
        int expiryTimeStamp = data.getInt("expiry_time");
        int mainPlatform = data.optInt("platform");
        String refreshToken = data.optString("refresh_token");
        long refreshExpiryTime = data.optLong("refresh_expiry_time");

        AuthToken oToken = new AuthToken(authToken, platformId, mainPlatform);
        oToken.setOpenId(openId);
        oToken.setRefreshToken(refreshToken);
        oToken.updatePrimaryPlatform(data);
        oToken.setExpiryTimestamp(expiryTimeStamp);
        oToken.setLastInspectTime(Helper.getTimeNow());
        oToken.setRefreshExpiryTime(refreshExpiryTime);
        return oToken;
    }

    /**
     * Null refreshToken or openId is written as "", so it comes back as an empty string. On a
     * JSONException the error is logged and the keys already put are still returned.
     */
    public static String toJsonString(AuthToken oToken) {
        JSONObject oJsonOBject = new JSONObject();
        try {
            oJsonOBject.put("authToken", oToken.authToken);
            oJsonOBject.put("expiryTimestamp", oToken.expiryTimestamp);
            oJsonOBject.put("refreshToken", oToken.refreshToken != null ? oToken.refreshToken : "");
            oJsonOBject.put("openId", oToken.openId != null ? oToken.openId : "");
            oJsonOBject.put("lastInspectTime", oToken.lastInspectTime);
            oJsonOBject.put("mainPlatform", oToken.originalPlatform);
            oJsonOBject.put(KEY_MAIN_ACTIVE_PLATFORM, oToken.primaryPlatform);
            oJsonOBject.put(KEY_LOGIN_PLATFORM, oToken.loginPlatform);
            oJsonOBject.put("refresh_expiry_time", oToken.refreshExpiryTime);

        } catch (JSONException e){
            BBLogger.e(e);
        }
        return oJsonOBject.toString();
    }

    /**
     * Uses opt getters, so missing keys become "" or 0. For example "{}" gives an empty authToken,
     * both platforms 0 and expiry 0. Parse errors are logged and null is returned.
     */
    public static AuthToken fromJson(String jsonString)  {
        AuthToken oToken = null;
        try {
            JSONObject json = new JSONObject(jsonString);
            String authToken = json.optString("authToken");
            int mainPlatform = json.optInt("mainPlatform");
            String refreshToken = json.optString("refreshToken");
            String openId = json.optString("openId");
            int expTimestamp = json.optInt("expiryTimestamp");
            int lastInspectTime = json.optInt("lastInspectTime");
            long refreshExpiryTime = json.optLong("refresh_expiry_time");
            int loginPlatform = json.optInt(KEY_LOGIN_PLATFORM, 0);

            oToken = new AuthToken(authToken, loginPlatform, mainPlatform);
            // update writes the fields without locking, and it is called only here, before the
            // token reaches any caller.
            oToken.update(refreshToken, openId, expTimestamp, lastInspectTime);
            oToken.updatePrimaryPlatform(json);
            oToken.setRefreshExpiryTime(refreshExpiryTime);
        } catch (Exception e) {
            BBLogger.e(e);
        }
        return oToken;
    }

    public synchronized String getOpenId() {
        return openId;
    }

    public synchronized void setOpenId(String openId) {
        this.openId = openId;
    }

    public synchronized String getAuthToken() {
        return authToken;
    }

    public synchronized void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public synchronized int getExpiryTimestamp() {
        return expiryTimestamp;
    }

    public synchronized void setExpiryTimestamp(int expiryTimestamp) {
        this.expiryTimestamp = expiryTimestamp;
    }

    @Deprecated
    public int getMainPlatform() { return originalPlatform; }

    public int getOriginalPlatform() { return originalPlatform; }

    public int getLoginPlatform() { return loginPlatform; }

    public synchronized void setLoginPlatform(int loginPlatform) { this.loginPlatform = loginPlatform; }

    public synchronized int getLastInspectTime() {
        return lastInspectTime;
    }

    public synchronized void setLastInspectTime(int lastInspectTime) {
        this.lastInspectTime = lastInspectTime;
    }

    public synchronized String getRefreshToken() {
        return refreshToken;
    }

    public synchronized void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public Integer getPrimaryPlatform() {
        return primaryPlatform;
    }

    /**
     * Missing key gives 0. Returns this so calls can be chained.
     */
    public synchronized AuthToken updatePrimaryPlatform(JSONObject data) {
        this.primaryPlatform = data.optInt(AuthToken.KEY_MAIN_ACTIVE_PLATFORM,0);
        return this;
    }

    public synchronized void setPrimaryPlatform(Integer primaryPlatform) { this.primaryPlatform = primaryPlatform; }

    public long getRefreshExpiryTime() {
        return refreshExpiryTime;
    }

    public synchronized void setRefreshExpiryTime(long refreshExpiryTime) {
        this.refreshExpiryTime = refreshExpiryTime;
    }

    private void update(String refreshToken, String openId, int expiryTimestamp, int lastInspectTime) {
        this.refreshToken = refreshToken;
        this.openId = openId;
        this.expiryTimestamp = expiryTimestamp;
        this.lastInspectTime = lastInspectTime;
    }

    /**
     * fromJson always sets a non-null expiry (0 when missing), so for stored tokens only the two
     * strings decide.
     */
    public synchronized boolean hasAllFields() {
        return !Helper.isNullOrEmpty(this.authToken) &&
            !Helper.isNullOrEmpty(this.openId)       &&
            this.expiryTimestamp != null;
    }

    /**
     * Keeps this token's authToken, loginPlatform, refresh token and refresh expiry, and takes
     * expiry_time, platform and open_id from data, defaulting to 0 or "". This token is left
     * unchanged.
     */
    public AuthToken cloneFrom(JSONObject data) {
        int mainPlatform = data.optInt("platform");
        AuthToken oToken = new AuthToken(authToken, loginPlatform, mainPlatform);
        oToken.setExpiryTimestamp(data.optInt("expiry_time"));
        oToken.updatePrimaryPlatform(data);
        oToken.setRefreshToken(getRefreshToken());
        oToken.setOpenId(data.optString("open_id"));
        oToken.setLastInspectTime(Helper.getTimeNow());
        oToken.setRefreshExpiryTime(getRefreshExpiryTime());
        return oToken;
    }

    /**
     * A value of 0 or less means no known limit and gives false. Otherwise it is compared with
     * Helper.getTimeNow(), so both must use the same unit.
     */
    public boolean isRefreshExpiryTimeExpired() {
       return refreshExpiryTime > 0 && refreshExpiryTime < Helper.getTimeNow();
    }
}
