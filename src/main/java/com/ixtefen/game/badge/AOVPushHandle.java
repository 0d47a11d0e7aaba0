/*
 * Static callbacks that keep their state only in a private preferences file, so any component
 * holding a Context can call them. A received message raises the badge by one, a deleted-messages
 * notice resets it to zero, and a new token overwrites the stored one; the remaining methods only
 * log or return the intent unchanged.
 */
package com.ixtefen.game.badge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;

/**
 * The game's push hook: it keeps the push token and counts the messages not yet seen (the icon
 * badge) in the preferences "aov_push", which the game reads.
 */
public class AOVPushHandle {
    private static final String TAG = "AOVPushHandle";
    public static final String PREFS = "aov_push";
    public static final String KEY_TOKEN = "token";
    public static final String KEY_BADGE = "badge";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void onMessageReceived(Context context, RemoteMessage remoteMessage) {
        SharedPreferences sp = prefs(context);
        // The badge is read and then increased, for example from 2 to 3; apply updates the
        // in-memory value at once and writes to disk later.
        sp.edit().putInt(KEY_BADGE, sp.getInt(KEY_BADGE, 0) + 1).apply();
        // A null message is still counted; only the log line handles the null.
        Log.i(TAG, "message received: " + (remoteMessage == null ? null : remoteMessage.getData()));
    }

    public static void onDeletedMessages(Context context) {
        // Resets the badge rather than lowering it, since the number of dropped messages is not
        // passed in.
        prefs(context).edit().putInt(KEY_BADGE, 0).apply();
        Log.i(TAG, "messages deleted");
    }

    public static void onMessageSent(Context context, String msgId) {
        Log.i(TAG, "message sent: " + msgId);
    }

    public static void onSendError(Context context, String msgId, Exception e) {
        Log.e(TAG, "message " + msgId + " send error: " + e);
    }

    public static void onNewToken(Context context, String token) {
        // Only the latest token is kept.
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
        Log.i(TAG, "new token");
    }

    public static Intent getStartCommandIntent(Context context, Intent intent) {
        // Returns the same Intent object it was given.
        return intent;
    }

    public static void handleIntent(Context context, Intent intent) {
        Log.i(TAG, "handle intent: " + (intent == null ? null : intent.getAction()));
    }
}
