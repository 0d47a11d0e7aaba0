/*
 * Receives Firebase Cloud Messaging callbacks and hands each one to AOVPushHandle along with this
 * service before running the superclass's own handling. Both therefore see every message, token,
 * send result and intent.
 */
package com.ixtefen.game.badge.garena;

import android.content.Intent;

import com.ixtefen.game.badge.AOVPushHandle;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.gcloud.msdk.push.FirebasePushReceiver;

public class BadgeFirebaseMessagingService extends FirebasePushReceiver {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The static handler runs first, so it sees the message before the superclass processes
        // it.
        AOVPushHandle.onMessageReceived(this, remoteMessage);
        super.onMessageReceived(remoteMessage);
    }

    @Override
    public void onDeletedMessages() {
        AOVPushHandle.onDeletedMessages(this);
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String msgId) {
        AOVPushHandle.onMessageSent(this, msgId);
        super.onMessageSent(msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        AOVPushHandle.onSendError(this, msgId, e);
        super.onSendError(msgId, e);
    }

    @Override
    public void onNewToken(String token) {
        AOVPushHandle.onNewToken(this, token);
        super.onNewToken(token);
    }

    @Override
    protected Intent getStartCommandIntent(Intent intent) {
        // Unlike the other overrides, the superclass builds its intent first. AOVPushHandle gets
        // that intent and may change or replace it, and its result is what gets returned.
        return AOVPushHandle.getStartCommandIntent(this, super.getStartCommandIntent(intent));
    }


    @Override
    public void handleIntent(Intent intent) {
        // This runs for every incoming intent, including those that lead to the callbacks above.
        AOVPushHandle.handleIntent(this, intent);
        super.handleIntent(intent);
    }
}
