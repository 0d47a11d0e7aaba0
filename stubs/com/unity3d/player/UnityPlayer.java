// Stand-in for the Unity engine's UnityPlayer (a host, not rebuilt): it holds the game's current activity
// and keeps each UnitySendMessage call so that what the Java layer sends to the engine's scripts can be seen.
package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
    public static Activity currentActivity;

    /** Every message sent to the engine, oldest first: {gameObject, method, message}. */
    public static final List<String[]> sentMessages = new ArrayList<>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        synchronized (sentMessages) {
            sentMessages.add(new String[] {gameObject, method, message});
        }
    }
}
