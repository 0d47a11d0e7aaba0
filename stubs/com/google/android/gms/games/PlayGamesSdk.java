package com.google.android.gms.games;

import android.content.Context;

/** Stand-in for the Play Games SDK (a sign-in service, not rebuilt). */
public final class PlayGamesSdk {
    private static volatile boolean initialized;

    private PlayGamesSdk() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
