/*
 * Exercises WebViewManager as the game would: opening a URL in WebViewActivity or in an external
 * browser, pushing JavaScript into the open page, and passing what the page posts through its
 * JavaScript bridge on to MSDKNativeCore. The observer and sequence ids used when the page closes
 * come from the request's extraJson. setUp makes a fresh activity current and empties the core's
 * received list, which each test reads.
 */
package com.tencent.gcloud.msdk.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.webview.MSDKWebViewReqInfo;
import com.tencent.gcloud.msdk.core.MSDKNativeCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebViewManagerTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPlatform.setActivityCur(game);
        MSDKNativeCore.clearReceived();
    }

    private static MSDKWebViewReqInfo request(boolean browser) {
        MSDKWebViewReqInfo req = new MSDKWebViewReqInfo();
        req.url = "https://example.org/notice";
        req.screenType = WebViewManager.SCREEN_DIRECTION_LANDSCAPE;
        req.isBrowser = browser;
        // The observer id 701 and sequence id seq-web here are the values the closing report is
        // checked against.
        req.extraJson = "{\"MSDK_KEY_OBSERVER_ID\":701,\"MSDK_KEY_SEQ_ID\":\"seq-web\",\"MSDK_WEBVIEW_MODE\":\"1\"}";
        return req;
    }

    @Test
    public void opensThePageInWebViewActivityAndReportsWhatItPostsAndItsClosing() throws Exception {
        WebViewManager.getInstance().openUrl(request(false));

        Intent intent = shadowOf(game).getNextStartedActivity();
        // With isBrowser false the manager starts WebViewActivity from the current activity.
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        // Built from the started intent so the page sees the URL and extras the manager put into
        // it.
        ActivityController<WebViewActivity> page = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        WebView webView = (WebView) shadowOf(page.get()).getContentView();
        assertEquals("https://example.org/notice", shadowOf(webView).getLastLoadedUrl());
        // The user agent gets an MSDK suffix; the app id fields are empty in this setup, and the
        // device id must equal the game activity's Android id.
        assertTrue(webView.getSettings().getUserAgentString().endsWith(" MSDK/5.36.000 mQQAppId/"
                + " mWXAppId/ mGameId/ MSDKdeviceId/" + com.tencent.gcloud.msdk.tools.IT.getAndroidId(game)));

        // callJS reaches the open page (single top) and runs there.
        WebViewManager.getInstance().callJS("{\"msg\":\"hi\"}");
        // callJS starts the page again; only when that intent is delivered to the existing page
        // through newIntent does the script run there.
        page.newIntent(shadowOf(game).getNextStartedActivity());
        // The JSON argument is escaped and wrapped in a msdkCallJs call.
        assertEquals("msdkCallJs(\"{\\\"msg\\\":\\\"hi\\\"}\")", shadowOf(webView).getLastEvaluatedJavascript());

        // The page posts a share result: it reaches the observer, and is toasted.
        Object bridge = shadowOf(webView).getJavascriptInterface(WebViewActivity.JS_INTERFACE_NAME);
        // The bridge's class may not be public, so the method is made accessible before the
        // reflective call.
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        String share = "{\"channel\":\"Facebook\",\"isToastShow\":true,\"retCode\":0}";
        postMessage.invoke(bridge, share);
        // The toast is posted to the main looper, so the looper is run before checking it.
        ShadowLooper.idleMainLooper();
        assertEquals("Shared successfully", ShadowToast.getTextOfLatestToast());

        // Destroying the page produces the second report; the share result posted earlier is the
        // first, which fixes their order in the list.
        page.pause().stop().destroy();
        List<MSDKNativeCore.PluginRet> got = MSDKNativeCore.getReceived();
        assertEquals(2, got.size());
        assertEquals(WebViewManager.MSG_A2S_JS_RETURN, got.get(0).ret.methodNameID);
        assertEquals(share, got.get(0).ret.extraJson);
        assertEquals(701, got.get(1).observerID);
        assertEquals("seq-web", got.get(1).seqID);
        assertEquals(WebViewManager.MSG_A2S_WEBVIEW_CLOSED, got.get(1).ret.methodNameID);
    }

    @Test
    public void opensTheBrowserOnlyWithAGameActivity() {
        Application app = RuntimeEnvironment.getApplication();
        WebViewManager.getInstance().openUrl(request(true));
        // With a current activity, a browser request becomes an ACTION_VIEW intent, seen here
        // through the application's shadow.
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/notice", view.getDataString());

        MSDKPlatform.setActivityCur(null);
        WebViewManager.getInstance().openUrl(request(true));
        // Without a current activity nothing is started at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void shareCallbackIgnoresBadJson() {
        // Text that is not JSON must be dropped without a toast and without throwing.
        WebViewManager.getInstance().onShareCallback("not json");
        ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
