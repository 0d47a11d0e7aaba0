package com.zalsabex.sdk.cache;

import android.content.Context;

import com.zalsabex.sdk.GGPlatform;

/** The guest account copy kept for migration, under its own keys. */
public class AccountManagerHelper extends BBBaseSharedPreference {
    private static final String GUEST_UID_KEY = "guest_uid";
    private static final String GUEST_PASSWORD_KEY = "guest_password";
    /** A fresh view each time, so it always reads the current application's file. */
    public static AccountManagerHelper getInstance() {
        return new AccountManagerHelper();
    }

    @Override
    protected Context getApplicationContext() {
        return GGPlatform.getApplicationContext();
    }

    @Override
    protected String getUserProfileName() {
        return "com.zalsabex.sdk.account";
    }

    public String getGuestUidKey() {
        return GUEST_UID_KEY;
    }

    public String getGuestPasswordKey() {
        return GUEST_PASSWORD_KEY;
    }

    public String getGuestUID() {
        return getString(GUEST_UID_KEY, null);
    }

    public String getGuestPassword() {
        return getString(GUEST_PASSWORD_KEY, null);
    }

    /**
     * Keeps the copy and makes it the device's guest account, the one the next guest login uses.
     * The uid must be a number: NumberFormatException otherwise, and nothing is stored.
     */
    public void putGuestInfo(String uid, String password) {
        new java.math.BigInteger(uid);
        setString(GUEST_UID_KEY, uid);
        setString(GUEST_PASSWORD_KEY, password);
        PersistentCache.getInstance().putGuestInfo(uid, password);
    }
}
