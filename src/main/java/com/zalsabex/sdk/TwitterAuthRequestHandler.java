/*
 * Drives a Twitter login through the Twitter SDK and turns the returned token and secret into an
 * SDK auth result. startAuth launches authorization on the activity taken from the client's
 * launcher. onActivityResult forwards the matching result to the same lazily built
 * TwitterAuthClient, whose callback either reports an error code or hands the token and secret to
 * a background exchange through AuthService. The exchange outcome is mapped back on the UI thread,
 * its token is cached on the session matched to the pending request's code, and the result is
 * passed to the client's listener.
 */
package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import bolts.Task;

import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.networking.service.AuthService;
import com.ixtefen.pay.android.GGErrorCode;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

/**
 * Request handler for Twitter auth call.
 */
class TwitterAuthRequestHandler extends AuthRequestHandler {

    public static final String TAG = TwitterAuthRequestHandler.class.getSimpleName();

    private final Activity activity;
    /**
     * volatile so the double-checked locking in getTwitterAuthClient never hands another thread a
     * partly built client.
     */
    private volatile TwitterAuthClient authClient;

    /**
     * One callback is shared by every authorize call; both branches finish by notifying the client
     * through onSuccess or onError.
     */
    private final Callback<TwitterSession> callback = new Callback<TwitterSession>() {
        @Override
        public void success(Result<TwitterSession> result) {
            // The token is read from the session manager's active session, not from the result
            // passed in.
            TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
            TwitterAuthToken authToken = session.getAuthToken();
            String token = authToken.token;
            String secret = authToken.secret;
            Log.d(TAG, "Twitter auth success");

            onSuccess(token, secret);
        }

        @Override
        public void failure(TwitterException e) {
            Log.d(TAG, e.toString());
            // Cancellation is recognised only by the exception text containing "Authorize
            // canceled."; every other failure maps to ERROR.
            if (e.toString().contains("Authorize canceled.")) {
                onError(GGErrorCode.USER_CANCELLED);
            } else {
                onError(GGErrorCode.ERROR);
            }

        }
    };

    TwitterAuthRequestHandler(AuthClient client) {
        super(client);
        // The activity is captured once at construction and reused for every authorize call.
        activity = client.getActivityLauncher().getContext();
    }

    @Override
    boolean startAuth(AuthClient.AuthClientRequest request) {
        BBLogger.d("Start twitter auth");

        // A null request returns false without launching a login; otherwise true is returned as
        // soon as authorize starts, before any outcome is known.
        if (request == null) {
            return false;
        }

        getTwitterAuthClient().authorize(activity, callback);
        return true;
    }

    /**
     * One client is created lazily and reused, so onActivityResult reaches the instance that
     * started authorize and compares against its request code.
     */
    private TwitterAuthClient getTwitterAuthClient() {
        if (authClient == null) {
            synchronized (TwitterAuthRequestHandler.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }

        return authClient;
    }

    @Override
    boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent intent, AuthClient.AuthClientRequest authClientRequest) {
        // Results with other request codes return false so they are left for other handlers.
        if (requestCode != this.getTwitterAuthClient().getRequestCode()) {
            return false;
        }

        this.getTwitterAuthClient().onActivityResult(requestCode, resultCode, intent);
        return true;
    }

    private void onSuccess(String twitterToken, String twitterSecret) {
        // Both values must be non-empty to start the exchange; an empty token or secret is
        // reported as SESSION_NOT_INITIALIZED.
        if (!TextUtils.isEmpty(twitterToken) && !TextUtils.isEmpty(twitterSecret)) {
            exchangeTokenFromGOP(twitterToken, twitterSecret, client.getPendingRequest());
            return;
        }

        AuthClient.Result result = AuthClient.Result.createErrorResult(GGErrorCode.SESSION_NOT_INITIALIZED.getCode());
        client.notifyListener(result);
    }

    private void onError(GGErrorCode code) {
        AuthClient.Result result = AuthClient.Result.createErrorResult(code.getCode());
        this.client.notifyListener(result);
    }

    private void exchangeTokenFromGOP(String twitterToken, String twitterSecret, AuthClient.AuthClientRequest authClientRequest) {
        // The network exchange runs off the main thread, while the continuation runs on
        // UI_THREAD_EXECUTOR so onResult and the listener run on the main thread. A faulted task
        // maps to GOP_ERROR_SERVER, a cancelled one to UNKNOWN_ERROR, and anything else passes the
        // task's result through as it is.
        Task.callInBackground(() ->
                AuthService.exchangeTwitterToken(twitterToken,
                        twitterSecret,
                        authClientRequest.getApplicationId(),
                        GGLoginSession.requestExchangeNoGrant(authClientRequest),
                        authClientRequest.getLoginScenario()))
                .continueWith(task -> {
                    if (task.isFaulted()) {
                        onResult(AuthClient.Result.createErrorResult(GGErrorCode.GOP_ERROR_SERVER.getCode()));
                    } else if (task.isCancelled()) {
                        onResult(AuthClient.Result.createErrorResult(GGErrorCode.UNKNOWN_ERROR.getCode()));
                    } else {
                        onResult(task.getResult());
                    }
                    return null;
                }, Task.UI_THREAD_EXECUTOR);
    }

    private void onResult(AuthClient.Result result) {
        // The token is cached only when both the result and its token are non-null, yet the
        // listener is notified in every case.
        if (result != null && result.token != null) {
            GGLoginSession ggLoginSession = GGLoginSession.getCurrentSession();
            GGLoginSession session = GGLoginSession.retrieveSessionByRequestCode(client.getPendingRequest().getRequestCode(),
                    ggLoginSession);
            if (session != null) {
                session.getCache().putToken(result.token);
            }
        }
        this.client.notifyListener(result);
    }
}
