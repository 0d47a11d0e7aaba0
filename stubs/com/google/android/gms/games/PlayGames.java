package com.google.android.gms.games;

import android.app.Activity;

/**
 * Stand-in for Play Games' client factory. The device has one player, whose id is kept in the
 * app's preferences; signing in always succeeds for it.
 */
public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }

    public static RecallClient getRecallClient(Activity activity) {
        return new RecallClient(activity);
    }
}
