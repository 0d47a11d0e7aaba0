package com.zalsabex.sdk.data;

/** What a guest registration sends: the password the device chose. */
public class GuestAccountRegInfo {
    public String password;

    public GuestAccountRegInfo(String password) {
        this.password = password;
    }
}
