package com.google.android.gms.games;

/** Stand-in for Play Games' recall access. */
public class RecallAccess {
    private final String sessionId;

    RecallAccess(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
