/*
 * Checks that SMSFriend.sendMessage starts an SMS compose intent carrying the request's
 * description. It also checks that exactly one result reaches the core, tagged with the observer
 * and sequence id passed in.
 */
package com.tencent.gcloud.msdk.friend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.core.MSDKNativeCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SMSFriendTest {

    @Test
    public void sendMessageOpensTheSmsComposerWithTheText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPlatform.setActivityCur(activity);
        // The core's received list is static and shared, so it is emptied first; otherwise results
        // left by earlier tests would break the size-one check below.
        MSDKNativeCore.clearReceived();
        MSDKFriendReqInfo req = new MSDKFriendReqInfo();
        req.type = 10000;
        req.desc = "join me";

        // The sequence id goes to both the constructor and the call; the result's seqID is checked
        // against that same value, and its observerID against 201.
        new SMSFriend("seq-sms").sendMessage(req, "seq-sms", 201);

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:", sent.getDataString());
        assertEquals("join me", sent.getStringExtra("sms_body"));
        List<MSDKNativeCore.PluginRet> got = MSDKNativeCore.getReceived();
        assertEquals(1, got.size());
        assertEquals(201, got.get(0).observerID);
        assertEquals("seq-sms", got.get(0).seqID);
        assertEquals(212, got.get(0).ret.methodNameID);
        assertEquals(0, got.get(0).ret.retCode);
    }
}
