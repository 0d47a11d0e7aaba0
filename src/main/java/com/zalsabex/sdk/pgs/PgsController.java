/*
 * Links Play Games sign-in and Recall with the SDK's backend, wrapping Google Play task callbacks
 * in Bolts tasks. Saving pairs the current SDK login token with a Recall session id and uploads
 * both. Recalling fetches a session id and asks the backend for the token tied to it. Both paths
 * run an interactive sign-in before Recall access is requested, and each Google callback is
 * adapted through a TaskCompletionSource so that failures surface as faulted Bolts tasks. Sign-in
 * state can also be queried on its own.
 */
package com.zalsabex.sdk.pgs;

import android.app.Activity;

import bolts.CancellationToken;
import bolts.Task;
import bolts.TaskCompletionSource;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.networking.model.RecallTokenResponse;
import com.zalsabex.sdk.networking.model.SaveTokenResponse;
import com.zalsabex.sdk.networking.service.AuthService;
import com.ixtefen.pay.android.GGErrorCode;
import com.google.android.gms.games.PlayGames;

import java.util.Arrays;
import java.util.List;

public class PgsController {

    public static Task<SaveTokenResponse> saveToken(Activity activity, CancellationToken token) {
        // whenAllResult returns results in list order, so index 0 is the access token and index 1
        // the session id; if either task faults, the upload is skipped and the error propagates.
        return Task.whenAllResult(Arrays.asList(
                        getCurrentSessionAccessToken(token),
                        getRecallSessionId(activity, token)
                ))
                .onSuccessTask(task -> {
                    List<String> result = task.getResult();
                    return AuthService.uploadPGSSessionId(result.get(0), result.get(1));
                });
    }

    public static Task<RecallTokenResponse> recallToken(Activity activity, CancellationToken token) {
        return getRecallSessionId(activity, token)
                .onSuccessTask(task -> AuthService.recallPGSSessionToken(task.getResult()));
    }

    /**
     * Succeeds only when the sign-in call completes and reports an authenticated result; a
     * completed but unauthenticated sign-in still becomes an IllegalStateException.
     */
    private static Task<Void> signIn(Activity activity, CancellationToken token) {
        // A token that is already cancelled makes this task cancelled before the sign-in client is
        // fetched.
        return Task.call(() -> PlayGames.getGamesSignInClient(activity), token)
                .onSuccessTask(task -> {
                    final TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
                    task.getResult()
                            .signIn()
                            .addOnCompleteListener(signInTask -> {
                                if (signInTask.isSuccessful() && signInTask.getResult().isAuthenticated()) {
                                    tcs.setResult(null);
                                } else {
                                    tcs.setError(new IllegalStateException("Authenticate failed"));
                                }
                            });
                    return tcs.getTask();
                });
    }

    private static Task<String> getRecallSessionId(Activity activity, CancellationToken token) {
        // Recall access is requested only after signIn succeeds; a sign-in failure skips this step
        // and propagates.
        return signIn(activity, token).onSuccessTask(task -> {
            final TaskCompletionSource<String> tcs = new TaskCompletionSource<>();
            PlayGames.getRecallClient(activity)
                    .requestRecallAccess()
                    .addOnCompleteListener(accessTask -> {
                        if (accessTask.isSuccessful()) {
                            tcs.setResult(accessTask.getResult().getSessionId());
                        } else {
                            // The Google failure message is carried into the
                            // IllegalArgumentException, with fixed text used when no exception is
                            // attached.
                            Exception exception = accessTask.getException();
                            tcs.setError(new IllegalArgumentException(exception != null
                                    ? exception.getMessage() : "retrieve session id failed"));
                        }
                    });
            return tcs.getTask();
        });
    }

    private static Task<String> getCurrentSessionAccessToken(CancellationToken token)
            throws RuntimeException {
        // Runs on the background executor and fails unless a Play Games app id is configured and a
        // current session holds a non-null token.
        return Task.callInBackground(() -> {
            if (!Helper.hasGooglePlayGameAppId(GGPlatform.getApplicationContext())) {
                throw new IllegalArgumentException("Invalid Google Play Games app id");
            }
            GGLoginSession currentSession = GGLoginSession.getCurrentSession();
            if (currentSession != null) {
                AuthToken authToken = currentSession.getTokenValue();
                if (authToken != null) {
                    return authToken.getAuthToken();
                }
            }
            // A missing session and a missing token both end here with the token error code's
            // string as the message.
            throw new IllegalArgumentException(GGErrorCode.GOP_ERROR_TOKEN.getStringValue());
        }, token);
    }

    public static Task<Boolean> checkIsSignIn(Activity activity, CancellationToken token) {
        return Task.call(() -> PlayGames.getGamesSignInClient(activity), token).onSuccessTask(task -> {
            final TaskCompletionSource<Boolean> tcs = new TaskCompletionSource<>();
            task.getResult().isAuthenticated().addOnCompleteListener(authTask -> {
                // Cancellation, success and error map one-to-one; the result is the inner
                // authenticated flag, so false is a successful result, not an error.
                if (authTask.isCanceled()) {
                    tcs.setCancelled();
                } else if (authTask.isSuccessful()) {
                    tcs.setResult(authTask.getResult().isAuthenticated());
                } else {
                    tcs.setError(authTask.getException());
                }
            });
            return tcs.getTask();
        });
    }
}
