/*
 * Drives the email login screen from start to finish. GGPlatform.login starts EmailAuthActivity
 * for a result, the test waits for its WebView to load the backend page, posts that page's form
 * itself over HTTP with redirects disabled, and gives the resulting Location to the screen's
 * WebViewClient. When the screen finishes, its result is passed back to the host activity, which
 * completes the login callback that fills done. The cases are a successful login, a cancel, an
 * error redirect, and a code exchange with the backend shut down.
 */
package com.zalsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ixtefen.msdk.R;
import com.ixtefen.pay.android.GGErrorCode;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The email page's redirect is handed to the screen's WebViewClient, as the WebView would. */
@RunWith(RobolectricTestRunner.class)
public class EmailAuthActivityTest extends AccountSdkTestBase {

    /**
     * Receives the session from the login callback; await blocks on it.
     */
    private final AtomicReference<GGLoginSession> done = new AtomicReference<>();
    private Intent screenIntent;
    private EmailAuthActivity screen;
    private WebView webView;

    /**
     * Adds an email user, starts an EMAIL login with request code 56233 and checks that the screen
     * was started for a result with that code. It then builds the screen from that intent and runs
     * the main looper for up to 10 seconds until the WebView has loaded a URL, because the load is
     * not immediate.
     */
    private void openScreen() throws Exception {
        backend.addEmailUser("ana@example.com", "s3cret-pass");
        initSession(GGLoginSession.SessionProvider.EMAIL, 56233);
        GGPlatform.login(activity, (session, e) -> done.set(session));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(56233, started.requestCode);
        screenIntent = started.intent;
        screen = Robolectric.buildActivity(EmailAuthActivity.class, screenIntent).setup().get();
        webView = screen.findViewById(R.id.wv_email_auth);
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(webView).getLastLoadedUrl() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** The user posts the page's form; the answer is the redirect the WebView would follow. */
    private String submit(String form) throws Exception {
        // Posts to the page the WebView loaded. With redirects turned off, the test sees the 302
        // and its Location instead of following it.
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A 302 here means the backend accepted the form and is redirecting back to the app.
        assertEquals(302, connection.getResponseCode());
        return connection.getHeaderField("Location");
    }

    private void redirect(String url) throws Exception {
        // True means the screen handles the redirect itself rather than letting the WebView load
        // it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        long end = System.currentTimeMillis() + 10_000;
        // The screen finishes only after its follow-up work runs on the main looper, so the looper
        // is run until it finishes or 10 seconds pass.
        while (!screen.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(screen.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so it is handed to
        // the host here, which lets the login callback fire.
        shadowOf(activity).receiveResult(screenIntent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void emailLoginEndsInAToken() throws Exception {
        openScreen();
        assertEquals(activity.getString(R.string.zalsabex_sdk_label_email_login), screen.getTitle());
        // The form body is URL-encoded, so %40 is the @ of the stored address.
        redirect(submit("email=ana%40example.com&password=s3cret-pass&action=login"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        GGLoginSession session = await(done);
        assertEquals(SessionStatus.TOKEN_AVAILABLE, session.getSessionStatus());
        assertNotNull(session.getTokenValue());
        assertEquals(13, session.getTokenValue().getLoginPlatform());
        // The token also exists on the backend, so it came from a real exchange.
        assertTrue(backend.tokens.containsKey(session.getTokenValue().getAuthToken()));
    }

    @Test
    public void cancelledEmailLoginReportsUserCancelled() throws Exception {
        openScreen();
        redirect(submit("action=cancel"));
        GGLoginSession session = await(done);
        assertEquals(SessionStatus.CLOSED_WITH_ERROR, session.getSessionStatus());
        assertEquals(GGErrorCode.USER_CANCELLED.getCode(), session.getErrorCode());
        // A cancelled login closes with USER_CANCELLED and no token.
        assertNull(session.getTokenValue());
    }

    @Test
    public void otherErrorRedirectClosesTheScreen() throws Exception {
        openScreen();
        // A redirect to the app's gop-plus-appId scheme that carries an error other than a cancel
        // ends as UNKNOWN_ERROR.
        redirect("gop" + appId + "://auth/?error=server_error");
        GGLoginSession session = await(done);
        assertEquals(SessionStatus.CLOSED_WITH_ERROR, session.getSessionStatus());
        assertEquals(GGErrorCode.UNKNOWN_ERROR.getCode(), session.getErrorCode());
    }

    @Test
    public void tokenExchangeThatCannotReachTheServerClosesTheScreen() throws Exception {
        openScreen();
        // With the backend closed, the code exchange cannot get an answer; the error reported is
        // NETWORK_RESPONSE_PARSE_FAIL.
        backend.close();
        redirect("gop" + appId + "://auth/?code=abc");
        assertEquals(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL.getCode(), await(done).getErrorCode());
    }
}
