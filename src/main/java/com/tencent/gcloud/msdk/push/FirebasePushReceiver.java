/*
 * Receives the Firebase Messaging callbacks and only writes each one to MSDK's log. Nothing here
 * forwards a message or token elsewhere.
 */
package com.tencent.gcloud.msdk.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.tencent.gcloud.msdk.tools.MSDKLog;

/** MSDK's push receiver for Firebase Messaging: it logs what arrives. */
public class FirebasePushReceiver extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // The null check keeps the log line from throwing, and the data map is printed through its
        // toString.
        MSDKLog.d("push message received : " + (remoteMessage == null ? null : remoteMessage.getData()));
    }

    @Override
    public void onDeletedMessages() {
        MSDKLog.d("push messages deleted");
    }

    @Override
    public void onMessageSent(String msgId) {
        MSDKLog.d("push message sent : " + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        MSDKLog.e("push message " + msgId + " send error : " + e);
    }

    @Override
    public void onNewToken(String token) {
        // A refreshed token is only logged here and is not passed to any report plug-in.
        MSDKLog.d("push new token : " + token);
    }
}
