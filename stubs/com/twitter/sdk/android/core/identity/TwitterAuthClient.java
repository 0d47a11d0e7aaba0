package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

/**
 * Stand-in for Twitter Kit's login (a sign-in service, not rebuilt). authorize opens the Twitter
 * login screen for result (request code 140); its result carries the OAuth token and secret as
 * the extras "token" and "secret", and anything else is a cancel.
 */
public class TwitterAuthClient {
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_SECRET = "secret";
    private static final int REQUEST_CODE = 140;
    private Callback<TwitterSession> callback;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent("com.twitter.sdk.android.AUTHORIZE"), REQUEST_CODE);
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback<TwitterSession> pending = callback;
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        callback = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        String secret = data == null ? null : data.getStringExtra(EXTRA_SECRET);
        if (resultCode != Activity.RESULT_OK || token == null || secret == null) {
            pending.failure(new TwitterException("Authorize canceled."));
            return;
        }
        TwitterSession session = new TwitterSession(new TwitterAuthToken(token, secret));
        TwitterCore.getInstance().getSessionManager().setActiveSession(session);
        pending.success(new Result<>(session, null));
    }
}
