/*
 * Keeps one string, the token session, in a preference file of its own, reached through the
 * platform's application context. Until something is saved, the getter returns an empty string
 * rather than null, so callers can test it with isEmpty.
 */
package com.zalsabex.sdk.cache;

import android.content.Context;

import com.zalsabex.sdk.GGPlatform;

/** The MSDK token session cookie saved by CookiesInterceptor. */
public class RedeemCache extends BBBaseSharedPreference {
    private static final String KEY_MSDK_TOKEN_SESSION = "msdk_token_session";

    @Override
    protected Context getApplicationContext() {
        return GGPlatform.getApplicationContext();
    }

    @Override
    protected String getUserProfileName() {
        return "com.zalsabex.sdk.redeem";
    }

    public String getMsdkTokenSession() {
        return getString(KEY_MSDK_TOKEN_SESSION, "");
    }

    public void setMsdkTokenSession(String session) {
        setString(KEY_MSDK_TOKEN_SESSION, session);
    }
}
