/*
 * Checks the gas.share.text plug-in with a stored login. When the gas app is installed, the host
 * starts an activity in that package, with the share's title and the login's open id as extras,
 * and the result it gets back becomes the published flag. Without the app, APP_NOT_INSTALLED is
 * published and nothing is started. In both cases the host finishes.
 */
package com.zalsabex.sdk.plugin.impl.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.sdk.GGTextShare;
import com.zalsabex.sdk.plugin.PluginRun;
import com.ixtefen.pay.android.GGErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GasTextSharePluginTest {
    private final GGTextShare share = new GGTextShare("tag", "Title", "Desc", "", 1, new byte[]{1, 2}, 7);

    @Test
    public void textShareGoesToTheGasAppAndItsAnswerIsTheResult() throws Exception {
        PluginRun.loggedIn("open-1", "token-1");
        PluginRun.install("com.ixtefen.gas");

        PluginRun run = PluginRun.start("gas.share.text", share);
        Intent sent = shadowOf(run.host).getNextStartedActivityForResult().intent;
        assertEquals("com.ixtefen.gas", sent.getComponent().getPackageName());
        assertEquals(0, sent.getIntExtra("com.ixtefen.msdk.share.ItemType", -1));
        // The open id comes from the stored login, not from the share.
        assertEquals("open-1", sent.getStringExtra("com.ixtefen.msdk.share.OpenId"));
        assertEquals("Title", sent.getStringExtra("com.ixtefen.msdk.share.Title"));

        // Hands RESULT_OK, with no data, back to the host as the started activity's answer.
        shadowOf(run.host).receiveResult(sent, Activity.RESULT_OK, null);
        assertEquals(GGErrorCode.SUCCESS.getCode(), run.awaitResult().flag);
        assertTrue(run.host.isFinishing());
    }

    @Test
    public void withoutTheGasAppNothingIsSent() throws Exception {
        PluginRun.loggedIn("open-1", "token-1");

        PluginRun run = PluginRun.start("gas.share.text", share);

        assertEquals(GGErrorCode.APP_NOT_INSTALLED.getCode(), run.awaitResult().flag);
        assertEquals(null, shadowOf(run.host).getNextStartedActivity());
        assertTrue(run.host.isFinishing());
    }
}
