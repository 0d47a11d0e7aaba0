package com.zalsabex.sdk.facebook;

import android.app.Activity;

import com.facebook.AccessToken;
import com.zalsabex.sdk.helper.BBLogger;

/** The account SDK's side of the Facebook SDK. */
public class FBClient {

    /** Forgets the Facebook login, so the next Facebook login starts from no session. */
    public static void clearSession(Activity activity) {
        BBLogger.d("clear Facebook session");
        AccessToken.setCurrentAccessToken(null);
    }
}
