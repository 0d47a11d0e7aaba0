package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for the Play Games SDK (a sign-in service, not rebuilt). */
public final class PlayGamesSdk {
    private PlayGamesSdk() {
    }

    /** Nothing to set up: the stand-in's player lives in the app's preferences. */
    public static void initialize(Context context) {
    }
}
