package com.zalsabex.sdk.pgs;

import android.app.Activity;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.cache.SharedPrefStorage;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.helper.ActivityCancellationTokenSource;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.helper.TaskUtil;
import com.zalsabex.sdk.networking.model.RecallToken;
import com.zalsabex.sdk.networking.model.RecallTokenResponse;
import com.zalsabex.sdk.networking.model.SaveTokenResponse;
import com.ixtefen.android.model.Result;

/**
 * Static entry points only. Each method reports its outcome through the callback, not a return
 * value.
 */
public final class PlayGamesService {

    private PlayGamesService() {}

    /**
     * This function will upload user's session ID from pgs. <br>
     *
     * @param activity current top activity
     * @param callback callback
     */
    public static void save(final Activity activity,
                            final GGPlatform.Callback<Result<SaveTokenResponse>> callback) {
        // TaskUtil gets this source, and the controller gets its token, so both see one
        // cancellation state.
        final ActivityCancellationTokenSource cts = ActivityCancellationTokenSource.of(activity);
        TaskUtil.awaitAndNotifyCallback(activity, cts,
                PgsController.saveToken(activity, cts.getToken()), callback);
    }

    /**
     * Recall Token will sign in to pgs and retrieve <b>session ID</b> and
     * and exchange to SDK recall token. <br/>
     *
     * @param activity current top activity
     * @param callback callback
     */
    public static void recall(final Activity activity,
                              final GGPlatform.Callback<Result<RecallTokenResponse>> callback) {
        final ActivityCancellationTokenSource cts = ActivityCancellationTokenSource.of(activity);
        TaskUtil.awaitAndNotifyCallback(activity, cts,
                PgsController.recallToken(activity, cts.getToken()), callback);
    }

    /**
     * Check if pgs is signed in. <br>
     *
     * Results <code>true</code> if the user is authenticated, <code>false</code> otherwise.
     *
     * @param activity top activity
     * @param callback universal callback for receiving result
     */
    public static void checkHasSignedIn(final Activity activity,
                                        final GGPlatform.Callback<Result<Boolean>> callback) {
        final ActivityCancellationTokenSource cts = ActivityCancellationTokenSource.of(activity);
        TaskUtil.awaitAndNotifyCallback(activity, cts,
                PgsController.checkIsSignIn(activity, cts.getToken()), callback);
    }

    /**
     * Restore recall token
     *
     * @param activity activity
     * @param recallToken recall token
     * @param sessionCallback session callback
     */
    public static void restoreToken(Activity activity, RecallToken recallToken,
                                    GGLoginSession.SessionCallback sessionCallback) {
        // Rebuilds a session token from the server recall response.
        AuthToken authToken = new AuthToken(recallToken.getAccessToken(),
                recallToken.getLoginPlatform(), recallToken.getPlatform());
        authToken.setOpenId(recallToken.getOpenId());
        // Narrowing cast: an expiry time beyond int range is truncated.
        authToken.setExpiryTimestamp((int) recallToken.getExpiryTime());
        // The token counts as just inspected, at restore time.
        authToken.setLastInspectTime(Helper.getTimeNow());
        authToken.setPrimaryPlatform(recallToken.getPrimaryPlatform());
        // The token is written before the session lookup and login below run.
        new SharedPrefStorage(GGPlatform.getApplicationContext()).putToken(authToken);
        // Login starts only when this returns true. Otherwise sessionCallback is never invoked
        // here.
        if (GGPlatform.getLastLoginSession(activity)) {
            GGPlatform.login(activity, sessionCallback);
        }
    }
}
