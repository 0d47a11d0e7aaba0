package com.google.android.gms.games;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for Play Games recall: the session id names the device's signed-in player. */
public class RecallClient {
    private final SharedPreferences prefs;

    RecallClient(Activity activity) {
        prefs = GamesSignInClient.prefs(activity);
    }

    /**
     * The session id is built from the stored player id here rather than issued by Google.
     */
    public Task<RecallAccess> requestRecallAccess() {
        TaskCompletionSource<RecallAccess> source = new TaskCompletionSource<>();
        if (!prefs.getBoolean("signed_in", false)) {
            source.setException(new IllegalStateException("not signed in"));
        } else {
            source.setResult(new RecallAccess("recall-" + GamesSignInClient.playerId(prefs)));
        }
        return source.getTask();
    }
}
