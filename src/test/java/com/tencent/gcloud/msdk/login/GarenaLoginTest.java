/*
 * Drives GarenaLogin through email, guest, bind, auto-login and logout flows against an in-process
 * AccountBackend, acting as the user on the email sign-in page and reading results from
 * MSDKNativeCore's received list. setUp clears the stored login result, the received list and the
 * saved session, so each test starts logged out. It then points the SDK's root URL at the backend
 * through a system property, initializes GarenaUtil, and registers the app id and key GarenaUtil
 * reports. Results arrive asynchronously through the main looper, so every check waits through
 * awaitResult, matched by sequence id.
 */
package com.tencent.gcloud.msdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.ixtefen.game.kgtw.GameActivity;
import com.ixtefen.msdk.R;
import com.tencent.gcloud.msdk.api.MSDKBaseParams;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.login.MSDKLogin;
import com.tencent.gcloud.msdk.api.login.MSDKLoginParams;
import com.tencent.gcloud.msdk.api.login.MSDKLoginPluginInfo;
import com.tencent.gcloud.msdk.common.GarenaUtil;
import com.tencent.gcloud.msdk.core.MSDKNativeCore;
import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.EmailAuthActivity;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.SDKConstants;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Plays the framework's core: creates GarenaLogin by its seqID and reads what it hands back. */
@RunWith(RobolectricTestRunner.class)
public class GarenaLoginTest {
    /**
     * Fake account server; its tokens map and each account's boundPlatforms let tests check what
     * the SDK did on the server side.
     */
    private AccountBackend backend;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        // Static state from an earlier test is cleared here, so the first login in each test finds
        // no stored session and no earlier result.
        MSDKLogin.setLoginRet(null);
        MSDKNativeCore.clearReceived();
        GGLoginSession.clearSessionInternal(null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        MSDKPlatform.setActivityCur(game);
        backend = new AccountBackend().addEmailUser("ana@example.com", "s3cret-pass");
        // tearDown clears this property again so it does not reach other test classes.
        System.setProperty(SDKConstants.ROOT_URL_PROPERTY, backend.getRootUrl());
        GarenaUtil.initialize("setup");
        // The app id and key are read after initialize, so the backend accepts the same pair the
        // SDK now holds.
        backend.addApp(GarenaUtil.getGarenaAppID(), GarenaUtil.getGarenaAppKey());
    }

    @After
    public void tearDown() {
        System.clearProperty(SDKConstants.ROOT_URL_PROPERTY);
        backend.close();
    }

    /**
     * The seqID set here is what awaitResult matches, independent of the seqID given to the
     * GarenaLogin constructor: a plugin built with seq-1 answers seq-2 for its second call.
     */
    private static MSDKLoginParams params(String seqID, int methodID, String subChannel) {
        MSDKLoginParams params = new MSDKLoginParams();
        params.seqID = seqID;
        params.methodID = methodID;
        params.subChannel = subChannel;
        return params;
    }

    /** Runs the main looper until the core has a result for seqID (at most 10 s). */
    private static MSDKNativeCore.PluginRet awaitResult(String seqID) throws InterruptedException {
        // Polls instead of blocking: idling the main looper runs posted callbacks, then the shared
        // list is scanned, and the 5 ms sleep lets background HTTP work go on. Results with
        // another seqID are skipped, so callers can wait for each call in turn.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (MSDKNativeCore.PluginRet ret : MSDKNativeCore.getReceived()) {
                if (seqID.equals(ret.seqID)) {
                    return ret;
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no result for " + seqID);
    }

    /** The user signs in on the email page the SDK opened; its redirect goes to the page's client. */
    private void signInOnEmailPage(int requestCode) throws Exception {
        // The request code shows which flow opened the page; the tests expect 56233 after a login
        // with methodID 111 and 56300 after one with 113.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // Built from the started intent so the page gets the extras the SDK put into it.
        EmailAuthActivity screen = Robolectric.buildActivity(EmailAuthActivity.class, started.intent).setup().get();
        WebView webView = screen.findViewById(R.id.wv_email_auth);
        long end = System.currentTimeMillis() + 10_000;
        // The page loads its URL asynchronously; this waits until the WebView has one, under the
        // same 10 s deadline used by the wait further down.
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Posts the form-encoded email and password straight to the page's URL rather than
        // rendering the page.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed so the Location header can be read and given to the page's
        // own WebViewClient, which must claim it by returning true.
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write("email=ana%40example.com&password=s3cret-pass".getBytes(StandardCharsets.UTF_8));
        }
        String location = connection.getHeaderField("Location");
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location));
        // The page finishes itself after handling the redirect; its result code and intent are
        // then delivered to the game activity as the system would deliver them.
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(game).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void emailLoginHandsTheCoreTheTokenAndAutoLoginFlags() throws Exception {
        GarenaLogin plugin = new GarenaLogin("seq-1");
        plugin.login(params("seq-1", 111, "Email"));
        signInOnEmailPage(56233);

        MSDKNativeCore.PluginRet got = awaitResult("seq-1");
        assertEquals(109, got.observerID);
        MSDKLoginPluginInfo info = (MSDKLoginPluginInfo) got.ret;
        GGLoginSession session = GGLoginSession.getCurrentSession();
        assertEquals("Garena", info.channel);
        assertEquals(10, info.channelID);
        assertEquals(session.getOpenId(), info.channelOpenID);
        // pluginData is a JSON string: its token must be one the backend issued, and its uid the
        // session's open id.
        JSONObject data = new JSONObject(info.pluginData);
        assertTrue(backend.tokens.containsKey(data.getString("token")));
        assertEquals(session.getOpenId(), data.getString("uid"));
        JSONObject extra = new JSONObject(info.extraJson);
        assertEquals("Email", extra.getString("subChannel"));
        // The first login ran from a clean state, so no stored session was reused and the flag is
        // false.
        assertFalse(extra.getBoolean("autoLoginFlags"));
        // The core keeps the result: pluginData as channelInfo, the channel open id as openID.
        assertEquals(info.pluginData, MSDKLogin.getLoginRet().channelInfo);
        assertEquals(info.channelOpenID, MSDKLogin.getLoginRet().openID);

        // The same login again reuses the stored session and its token: the flag is set.
        plugin.login(params("seq-2", 111, "Email"));
        extra = new JSONObject(((MSDKLoginPluginInfo) awaitResult("seq-2").ret).extraJson);
        assertTrue(extra.getBoolean("autoLoginFlags"));
        // Null here means the second login opened no sign-in screen.
        assertNull(shadowOf(game).getNextStartedActivityForResult());

        // Auto-login needs a sub channel; with one it logs in from the stored session.
        plugin.autoLogin(params("seq-3", 112, ""));
        // The refusal reaches observer 101 with retCode 10, not observer 109 that successful
        // logins report to.
        MSDKNativeCore.PluginRet refused = awaitResult("seq-3");
        assertEquals(101, refused.observerID);
        assertEquals(10, refused.ret.retCode);
        plugin.autoLogin(params("seq-4", 112, "Email"));
        info = (MSDKLoginPluginInfo) awaitResult("seq-4").ret;
        assertEquals(112, info.methodNameID);
        // Auto-login hands back the token of the first login, so no new token was issued.
        assertEquals(data.getString("token"), new JSONObject(info.pluginData).getString("token"));
    }

    @Test
    public void bindAnswerThatIsNotJsonFailsTheBind() throws Exception {
        // A guest login makes a session current first; then the bind endpoint is rerouted to
        // answer HTTP 200 with a body that is not JSON.
        GarenaLogin plugin = new GarenaLogin("seq-g");
        plugin.login(params("seq-g", 111, "Guest"));
        awaitResult("seq-g");
        backend.route("/oauth/guest/bind", request -> new AccountBackend.Response(200, "busy"));

        plugin.login(params("seq-b", 113, "Email"));
        signInOnEmailPage(56300);
        MSDKNativeCore.PluginRet got = awaitResult("seq-b");
        assertEquals(101, got.observerID);
        // Despite the 200 status, the unparsable body ends the bind as a failure on observer 101
        // with retCode 4.
        assertEquals(4, got.ret.retCode);
    }

    @Test
    public void guestBindsToEmailAndLogsOut() throws Exception {
        GarenaLogin plugin = new GarenaLogin("seq-g");
        plugin.login(params("seq-g", 111, "Guest"));
        MSDKLoginPluginInfo guest = (MSDKLoginPluginInfo) awaitResult("seq-g").ret;
        String guestToken = new JSONObject(guest.pluginData).getString("token");
        // The guest token's account is kept so the bind's effect on the server can be checked on
        // it later.
        AccountBackend.Account guestAccount = backend.tokens.get(guestToken).account;

        // A bind to the provider of the current session is refused.
        plugin.login(params("seq-same", 113, "Guest"));
        assertEquals(11, awaitResult("seq-same").ret.retCode);
        // A sub channel no provider has is refused while a session is current, as without one.
        plugin.login(params("seq-unknown", 111, "Myspace"));
        MSDKNativeCore.PluginRet unknown = awaitResult("seq-unknown");
        assertEquals(101, unknown.observerID);
        assertEquals(11, unknown.ret.retCode);

        plugin.login(params("seq-b", 113, "Email"));
        signInOnEmailPage(56300);
        MSDKNativeCore.PluginRet got = awaitResult("seq-b");
        assertEquals(109, got.observerID);
        JSONObject data = new JSONObject(((MSDKLoginPluginInfo) got.ret).pluginData);
        // The bind result carries both tokens: the guest one under garena_guest_token and the new
        // email one under garena_sns_token, whose backend record has loginPlatform 13.
        assertEquals(guestToken, data.getString("garena_guest_token"));
        assertFalse(data.getBoolean("is_sns_bind"));
        String emailToken = data.getString("garena_sns_token");
        assertEquals(13, backend.tokens.get(emailToken).loginPlatform);
        // The server bound the email identity to the guest account; the guest login stays current.
        assertTrue(guestAccount.boundPlatforms.containsKey(13));
        assertEquals(guestToken, GGLoginSession.getCurrentSession().getTokenValue().getAuthToken());

        // A logout with a sub channel answers for method 117 but leaves the session current; only
        // the logout without one below clears it.
        MSDKBaseParams logout = new MSDKBaseParams();
        logout.seqID = "seq-out-sub";
        logout.methodID = 117;
        logout.subChannel = "Email";
        plugin.logout(logout);
        MSDKRet out = awaitResult("seq-out-sub").ret;
        assertEquals(117, out.methodNameID);
        assertNotNull(GGLoginSession.getCurrentSession());

        logout.seqID = "seq-out";
        logout.subChannel = null;
        plugin.logout(logout);
        // The full logout reports to observer 108 and leaves no current session.
        assertEquals(108, awaitResult("seq-out").observerID);
        assertNull(GGLoginSession.getCurrentSession());
        // Holds if the backend dropped the guest token or no longer accepts it.
        assertFalse(backend.tokens.containsKey(guestToken) && backend.validToken(guestToken) != null);
    }
}
