/*
 * Tests the tiktok.share plug-in with a single image. shareImage installs the TikTok package,
 * writes the image into the files dir, starts the plug-in and polls until the host starts a share
 * intent. It checks that intent's action, package, image flag and content URI. The tests then end
 * the share in three ways: through the response activity with an error code, through a
 * stayed-in-TikTok broadcast, and through that same broadcast after some other activity has been
 * destroyed.
 */
package com.zalsabex.sdk.plugin.impl.tiktok;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.zalsabex.sdk.plugin.PluginResult;
import com.zalsabex.sdk.plugin.PluginRun;
import com.zalsabex.sdk.tiktok.TiktokImageShareContent;
import com.ixtefen.android.share.model.ShareImageContent;
import com.ixtefen.pay.android.GGErrorCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TiktokVideoSharePluginTest {

    /** FileProvider keeps each authority's roots in a static cache, stale once a test has a new files dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The private static field is looked up by name; if it were not there, getDeclaredField
        // would throw NoSuchFieldException and every test here would fail.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private PluginRun shareImage() throws Exception {
        PluginRun.install("com.ss.android.ugc.trill");
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        // A few bytes are enough, since the checks look only at the path the file is shared under.
        Files.write(image.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        PluginRun run = PluginRun.start("tiktok.share", new TiktokImageShareContent(
                Collections.singletonList(new ShareImageContent(image.getPath(), 0))));
        Intent sent = null;
        // The share intent is started after background work, so this polls up to 200 times at 20
        // ms and idles the main looper on each round.
        for (int i = 0; i < 200 && sent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            sent = shadowOf(run.host).getNextStartedActivity();
        }
        // The failure message includes any published results, so a plug-in that gave up early
        // shows why.
        assertTrue("nothing sent, results: " + run.results, sent != null);
        assertEquals(TikTokOpenApi.ACTION_SHARE, sent.getAction());
        assertEquals("com.ss.android.ugc.trill", sent.getPackage());
        assertTrue(sent.getBooleanExtra(Share.EXTRA_IS_IMAGE, false));
        ArrayList<String> paths = sent.getStringArrayListExtra(Share.EXTRA_MEDIA_PATHS);
        assertTrue(paths.get(0), paths.get(0).startsWith("content://") && paths.get(0).endsWith("shot.png"));
        return run;
    }

    @Test
    public void imageShareAndTheAppsAnswer() throws Exception {
        PluginRun run = shareImage();

        // An answer carrying error code -2 and the message "cancel"; the response activity must
        // finish as soon as it has handled it.
        Intent answer = new Intent().putExtra(Share.EXTRA_ERROR_CODE, -2).putExtra(Share.EXTRA_ERROR_MSG, "cancel");
        assertTrue(Robolectric.buildActivity(TiktokShareResponseActivity.class, answer).setup().get().isFinishing());

        PluginResult result = run.awaitResult();
        assertEquals(GGErrorCode.ERROR.getCode(), result.flag);
        // The code and the message are joined with a colon, -2 and "cancel" giving "-2:cancel",
        // under the generic ERROR flag.
        assertEquals("-2:cancel", result.msg);
        assertTrue(run.host.isFinishing());
    }

    @Test
    public void userStayingInTiktokIsASuccess() throws Exception {
        PluginRun run = shareImage();

        // The broadcast is sent from the host; the share's receiver turns "stayed in TikTok" into
        // SUCCESS.
        run.host.sendBroadcast(new Intent(TiktokBroadcastReceiver.ACTION_SHARE_STATE)
                .putExtra(TiktokBroadcastReceiver.EXTRA_STAYED_IN_TIKTOK, true));

        assertEquals(GGErrorCode.SUCCESS.getCode(), run.awaitResult().flag);
        // The receiver is gone once the share has its result.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void anotherScreenClosingKeepsTheShareListening() throws Exception {
        PluginRun run = shareImage();
        // An unrelated activity goes through create and destroy; the broadcast that follows must
        // still reach the share's receiver.
        Robolectric.buildActivity(Activity.class).setup().destroy();

        run.host.sendBroadcast(new Intent(TiktokBroadcastReceiver.ACTION_SHARE_STATE)
                .putExtra(TiktokBroadcastReceiver.EXTRA_STAYED_IN_TIKTOK, true));

        assertEquals(GGErrorCode.SUCCESS.getCode(), run.awaitResult().flag);
    }
}
