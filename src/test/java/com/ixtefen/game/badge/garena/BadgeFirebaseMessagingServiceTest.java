package com.ixtefen.game.badge.garena;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;

import com.ixtefen.game.badge.AOVPushHandle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BadgeFirebaseMessagingServiceTest {
    private static void deliver(Intent intent) {
        Robolectric.buildService(BadgeFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void pushServiceHandsTheNewTokenAndEachMessageOn() {
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("token", "tok-1"));
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Hi"));
        deliver(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Again"));

        SharedPreferences sp = Robolectric.buildService(BadgeFirebaseMessagingService.class).create().get()
                .getSharedPreferences(AOVPushHandle.PREFS, 0);
        assertEquals("tok-1", sp.getString(AOVPushHandle.KEY_TOKEN, null));
        assertEquals(2, sp.getInt(AOVPushHandle.KEY_BADGE, 0));
    }
}
