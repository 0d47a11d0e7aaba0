/*
 * Exercises SimpleNetworkClient and the backup-host interceptor against a fresh AccountBackend for
 * each test. The /echo route copies the request headers into `seen`, answers with platform 4 and
 * sets a session cookie. The tests check three things: the user agent header and that the cookie
 * ends up in RedeemCache; that a request to a route that does not exist gives null; and that an
 * OkHttp client whose DNS fails for the primary host has its request sent to a backup host named
 * from the app id.
 */
package com.zalsabex.sdk.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.cache.RedeemCache;
import com.zalsabex.sdk.networking.interceptor.BackupHostFinder;
import com.zalsabex.sdk.networking.interceptor.BackupHostInterceptor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The HTTP client's parts: user agent, cookies of guest answers, backup host (signing: LoginSessionTest's guest login). */
@RunWith(RobolectricTestRunner.class)
public class SimpleNetworkClientTest {
    private AccountBackend backend;
    /**
     * Headers of the last /echo request. The backend fills it while serving, and the test reads it
     * after the blocking call has returned.
     */
    private final Map<String, String> seen = new HashMap<>();

    @Before
    public void start() throws Exception {
        backend = new AccountBackend();
        backend.route("/echo", request -> {
            seen.putAll(request.headers);
            AccountBackend.Response response = AccountBackend.Response.json(AccountBackend.obj("platform", 4));
            response.headers.put("Set-Cookie", "session=s1");
            return response;
        });
    }

    @After
    public void stop() {
        // Shuts the backend down after each test so that its server does not outlive the test.
        backend.close();
    }

    @Test
    public void callsCarryTheUserAgentAndKeepTheGuestCookie() throws Exception {
        String body = SimpleNetworkClient.getInstance().makeGetRequest(backend.getRootUrl() + "/echo",
                Collections.singletonMap("a", "1"));
        assertEquals(4, new JSONObject(body).optInt("platform"));
        // The header is read under the lower-case key as the backend stores it. endsWith allows
        // for text that comes before the client's own agent string.
        assertTrue(seen.get("user-agent").endsWith(SimpleNetworkClient.getInstance().getUserAgent()));
        // The guest answer's Set-Cookie value is stored as the msdk token session, and a fresh
        // RedeemCache reads it back.
        assertEquals("session=s1", new RedeemCache().getMsdkTokenSession());
    }

    @Test
    public void failedCallGivesNull() {
        // /missing has no route, so the call fails, and the client returns null instead of
        // throwing.
        assertNull(SimpleNetworkClient.getInstance().makeGetRequest(backend.getRootUrl() + "/missing", null));
    }

    @Test
    public void unknownHostIsRetriedOnItsAppsBackupHost() throws Exception {
        // The app id 100067 is what the expected backup host below is derived from:
        // "100067.msdk.gopapi.io".
        GGPlatform.initialize(new GGLoginSession.Builder().setApplicationId("100067").setApplicationKey("k").build());
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(host -> {
                    if (host.equals("msdk.ixtefen.com")) {
                        throw new UnknownHostException(host);
                    }
                    return Collections.singletonList(InetAddress.getLoopbackAddress());
                })
                .addInterceptor(new BackupHostInterceptor(new BackupHostFinder())).build();
        int port = Integer.parseInt(backend.getRootUrl().replaceAll(".*:", ""));
        try (Response response = client.newCall(new Request.Builder()
                .url("http://msdk.ixtefen.com:" + port + "/echo").build()).execute()) {
            assertEquals(200, response.code());
            // response.request() is the request as finally sent, so its host shows the rewrite.
            assertEquals("100067.msdk.gopapi.io", response.request().url().host());
        }
    }
}
