package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.UUID;

/**
 * Stand-in for Play Games sign-in: signIn marks the device's player signed in; a server auth
 * code names the player and the client id it was asked for ("pgs-code:<clientId>:<playerId>").
 */
public class GamesSignInClient {
    private static final String PREFS = "play_games_standin";
    private final SharedPreferences prefs;

    GamesSignInClient(Activity activity) {
        prefs = prefs(activity);
    }

    static String playerId(SharedPreferences prefs) {
        String id = prefs.getString("player_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("player_id", id).apply();
        }
        return id;
    }

    static SharedPreferences prefs(Activity activity) {
        return activity.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return done(new AuthenticationResult(prefs.getBoolean("signed_in", false)));
    }

    /**
     * Unlike Play Games, which may show a sign-in screen that can be cancelled, this stub signs in
     * at once and reports true.
     */
    public Task<AuthenticationResult> signIn() {
        prefs.edit().putBoolean("signed_in", true).apply();
        return done(new AuthenticationResult(true));
    }

    /**
     * forceRefreshToken is ignored, and the code is built locally rather than issued by Google.
     */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        if (!prefs.getBoolean("signed_in", false)) {
            source.setException(new IllegalStateException("not signed in"));
        } else {
            source.setResult("pgs-code:" + serverClientId + ":" + playerId(prefs));
        }
        return source.getTask();
    }

    private static <T> Task<T> done(T value) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(value);
        return source.getTask();
    }
}
