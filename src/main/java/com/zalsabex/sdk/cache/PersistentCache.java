/*
 * Stores the guest uid and password in a preference file of its own, apart from the session store.
 * The base class's getString, setString and unset do the reading and writing, while this class
 * supplies only the file name, the context and the keys. putGuestInfo writes both keys and
 * removeGuestInfo clears both, which keeps the pair together.
 */
package com.zalsabex.sdk.cache;

import android.content.Context;

import com.zalsabex.sdk.GGPlatform;

/** Survives logouts: the guest account's uid and password. */
public class PersistentCache extends BBBaseSharedPreference {
    private static final String KEY_GUEST_UID = "guest_uid";
    private static final String KEY_GUEST_PASSWORD = "guest_password";
    /** A fresh view each time, so it always reads the current application's file. */
    public static PersistentCache getInstance() {
        return new PersistentCache();
    }

    @Override
    protected Context getApplicationContext() {
        return GGPlatform.getApplicationContext();
    }

    @Override
    protected String getUserProfileName() {
        return "com.zalsabex.sdk.persistent";
    }

    public String getGuestUID() {
        // Returns null, not "", when no guest is registered; GuestAuthRequestHandler treats null
        // and empty alike.
        return getString(KEY_GUEST_UID, null);
    }

    public String getGuestPassword() {
        return getString(KEY_GUEST_PASSWORD, null);
    }

    public void putGuestInfo(String uid, String password) {
        setString(KEY_GUEST_UID, uid);
        setString(KEY_GUEST_PASSWORD, password);
    }

    public void removeGuestInfo() {
        unset(KEY_GUEST_UID);
        unset(KEY_GUEST_PASSWORD);
    }
}
