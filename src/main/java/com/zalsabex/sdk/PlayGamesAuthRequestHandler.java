/*
 * Signs the player in through Google Play Games and exchanges the server access code for a login
 * result. startAuth sets up the SDK and sign-in client, then checks authentication: an
 * authenticated player goes straight to requestAuthToken, and otherwise signIn runs first.
 * requestAuthToken passes the returned code to exchangeTokenFromGOP, which calls the exchange
 * service on a background thread. Each failure becomes an error Result sent through onResult to
 * the client's listener.
 */
package com.zalsabex.sdk;

import android.content.Intent;
import android.text.TextUtils;

import bolts.Task;

import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.networking.service.AuthService;
import com.ixtefen.pay.android.GGErrorCode;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;

public class PlayGamesAuthRequestHandler extends AuthRequestHandler {

    /**
     * Created in startAuth and used by signIn and requestAuthToken, so both depend on startAuth
     * having run.
     */
    private GamesSignInClient gamesSignInClient;

    protected PlayGamesAuthRequestHandler(AuthClient client) {
        super(client);
    }

    @Override
    boolean startAuth(AuthClient.AuthClientRequest request) {
        // Setup runs before the null check, so it also happens for a null request.
        PlayGamesSdk.initialize(client.getContext());
        gamesSignInClient = PlayGames.getGamesSignInClient(client.getActivity());
        BBLogger.d("start Google Play Games Auth");
        if (request == null) return false;

        // If Helper reports no Play Games app id, the auth is not started.
        if (!Helper.hasGooglePlayGameAppId(client.getContext())) {
            BBLogger.d("Invalid Google Play Games app id");
            return false;
        }

        // IS IT AUTHENTICATED ?
        gamesSignInClient.isAuthenticated().addOnCompleteListener(task -> {
            // A failed check is treated the same as a player who is not signed in.
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                requestAuthToken();
            } else {
                signIn();
            }
        });

        return true;
    }

    private void signIn() {
        BBLogger.d("Request Play Games sign in");
        gamesSignInClient.signIn().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult().isAuthenticated()) {
                requestAuthToken();
            } else {
                BBLogger.e(task.getException());
                onError("Failed to sign in Play Games, reason: "
                        + getErrorMessage(task.getException()));
            }
        });
    }

    private void requestAuthToken() {
        String googlePlayGamesClientId = Helper.getGooglePlayGamesClientId(client.getContext());
        // An empty client id ends the flow with an error result before server access is requested.
        if (TextUtils.isEmpty(googlePlayGamesClientId)) {
            BBLogger.e("Invalid Google Play Games Client ID");
            onError("Failed to get Play Games OAuth token, reason: invalid Google Play Games Client ID");
            return;
        }

        BBLogger.d("Request Play Games OAuth token");

        gamesSignInClient.requestServerSideAccess(
                googlePlayGamesClientId, false).addOnCompleteListener(task -> {
            if(task.isSuccessful()){
                String token = task.getResult();
                BBLogger.d("Got google play games token");
                exchangeTokenFromGOP(token);
            } else {
                BBLogger.e(task.getException());
                onError("Failed to get Play Games OAuth token, reason: "
                        + getErrorMessage(task.getException()));
            }
        });
    }

    private void exchangeTokenFromGOP(String token) {
        // The client's pending request is read when the exchange runs, not the request that
        // startAuth received.
        AuthClient.AuthClientRequest request = client.getPendingRequest();
        Task.callInBackground(() ->
                AuthService.exchangePGSToken(
                        token,
                        request.getApplicationId(),
                        GGLoginSession.requestExchangeNoGrant(request),
                        request.getLoginScenario()
                )
        ).continueWith(task -> {
            // An exchange that throws becomes GOP_ERROR_SERVER and a cancelled one becomes
            // UNKNOWN_ERROR. A null result goes through onResult to tryHandler.
            if (task.isFaulted()) {
                onResult(AuthClient.Result.createErrorResult(GGErrorCode.GOP_ERROR_SERVER.getCode()));
            } else if (task.isCancelled()) {
                onResult(AuthClient.Result.createErrorResult(GGErrorCode.UNKNOWN_ERROR.getCode()));
            } else {
                onResult(task.getResult());
            }
            return null;
        });
    }

    private String getErrorMessage(Exception taskException) {
        // A missing exception gives the text Unknown.
        return taskException != null
                ? taskException.getMessage()
                : "Unknown";
    }

    private void onError(String message) {
        onResult(AuthClient.Result.createErrorResult("error", message, GGErrorCode.ERROR.getCode()));
    }

    private void onResult(AuthClient.Result result) {
        // A null result is not reported; the client's tryHandler is called instead.
        if (result != null) {
            client.notifyListener(result);
        } else {
            client.tryHandler();
        }
    }

    @Override
    boolean onActivityResult(int requestCode,
                             int resultCode,
                             Intent data,
                             AuthClient.AuthClientRequest request) {
        // Every activity result is claimed without being read; this flow ends through the task
        // listeners above.
        return true;
    }
}
