package com.zalsabex.sdk.cache;

import android.content.Context;

import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.data.AuthToken;

/** The stored login: the session's token (as AuthToken JSON) and the app it was issued for. */
public class SharedPrefStorage extends BBBaseSharedPreference {
    private static final String KEY_TOKEN = "auth_token";
    private final Context context;
    private final String profileName;

    public SharedPrefStorage(Context context) {
        this(context, "com.zalsabex.sdk.session");
    }

    /** Another file name keeps a second session (e.g. a bind) apart from the main one. */
    public SharedPrefStorage(Context context, String profileName) {
        this.context = context == null ? null : context.getApplicationContext();
        this.profileName = profileName;
        check();
    }

    public static SharedPrefStorage create() {
        return new SharedPrefStorage(GGPlatform.getApplicationContext());
    }

    @Override
    protected Context getApplicationContext() {
        return context;
    }

    @Override
    protected String getUserProfileName() {
        return profileName;
    }

    public void putToken(AuthToken token) {
        setString(KEY_TOKEN, AuthToken.toJsonString(token));
    }

    /** Null when none is stored or the stored one lacks a field. */
    public AuthToken getToken() {
        String json = getString(KEY_TOKEN, null);
        AuthToken token = json == null ? null : AuthToken.fromJson(json);
        return token != null && token.hasAllFields() ? token : null;
    }

    public void removeToken() {
        unset(KEY_TOKEN);
    }
}
