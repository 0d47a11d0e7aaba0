/*
 * Drives GSDKSystem end to end. init fetches a config from the loopback GemCloudServer, match
 * start and end requests fetch game configs and send reports, and the pay and login funnels and
 * call statistics are checked through the events captured in UserAction.events and the messages in
 * UnityPlayer.sentMessages. GSDKSystem is a singleton with its own handler thread, so start()
 * replaces the previous instance by reflection, giving each test a fresh init. Work runs on that
 * thread, so checks either poll the captured lists (await, awaitSent) or post a marker to the
 * handler and wait for it (drain). One server serves all tests; its replies and recorded requests
 * are cleared before each.
 */
package com.tencent.gsdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.util.Log;

import com.tencent.beacon.event.UserAction;
import com.tencent.gsdk.GameCloudConfig;
import com.tencent.gsdk.GsdkLog;
import com.tencent.gsdk.HttpClient;
import com.tencent.gsdk.server.GemCloudServer;
import com.tencent.gsdk.utils.Logger;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the game engine: calls GSDKSystem as its scripts do, with the cloud replaced by a loopback
 * GemCloudServer, and reads what reached Beacon (UserAction) and Unity (UnityPlayer.sentMessages).
 */
@RunWith(RobolectricTestRunner.class)
public class GSDKSystemTest {
    private static final String APP = "gsdk-app";
    /**
     * Static so one server serves the whole class; stopCloud closes it after the last test.
     */
    private static GemCloudServer server;

    private GSDKSystem gsdk;

    @Before
    public void cloud() throws Exception {
        if (server == null) {
            server = new GemCloudServer();
        }
        // Removes replies and recorded requests from the previous test; tests read
        // requests.get(0), so the list must start empty.
        server.configs.clear();
        server.requests.clear();
        System.setProperty("gsdk.cloud.url", server.baseUrl());
        System.setProperty("gsdk.gem.key", "0123456789abcdef");
        System.setProperty("gsdk.gem.iv", "fedcba9876543210");
        // Both capture lists are static, so they are emptied to keep event() and awaitSent from
        // matching anything left by an earlier test.
        UserAction.events.clear();
        UnityPlayer.sentMessages.clear();
    }

    @AfterClass
    public static void stopCloud() {
        server.close();
    }

    /** Each test runs as a newly started app: a new SDK instance on this test's Application. */
    private GSDKSystem start(String initConfig) throws Exception {
        return start(initConfig, null);
    }

    private GSDKSystem start(String initConfig, IEventObserver observer) throws Exception {
        // Queued before init, which fetches this config first.
        server.put(3, APP, initConfig);
        // The old instance's looper is quit so its thread ends, and the static instance is nulled;
        // the initialized flag is reset in any case, so getInstance and init act as on a fresh
        // start. If the old instance had no handler, it is kept and only the flag is reset.
        GSDKSystem old = (GSDKSystem) field(GSDKSystem.class, null, "instance");
        Handler oldHandler = old == null ? null : (Handler) field(GSDKSystem.class, old, "handler");
        if (oldHandler != null) {
            // quitSafely still runs messages already due before the thread stops.
            oldHandler.getLooper().quitSafely();
            setStatic("instance", null);
        }
        setStatic("initialized", false);
        gsdk = GSDKSystem.getInstance();
        // Set before init, so the first GetPVPConfig event already reaches it.
        gsdk.setEventObserver(observer);
        gsdk.init(RuntimeEnvironment.getApplication(), APP, true, 1, 1);
        // Init counts as done once its login request report appears; drain then waits for anything
        // init queued after that.
        await("gsdk_report_0", "request", "login");
        drain();
        return gsdk;
    }

    @Test
    public void initFetchesTheLoginConfigStoresItProbesAndTellsTheObserver() throws Exception {
        List<Event> seen = new CopyOnWriteArrayList<>();
        start("{\"errno\":0,\"errmsg\":\"ok\",\"version\":\"v7\",\"domain\":1,\"domain1\":\""
                + server.host + "\",\"port1\":" + server.tcpPort() + ",\"domain2\":\"\",\"domain3\":\"\","
                + "\"domain4\":\"\",\"domain5\":\"\",\"domain6\":\"\",\"up_protocol\":\"tcp\"}", seen::add);

        assertEquals("true", event("gsdk_init", null, null).get("debug"));
        Map<String, String> login = event("gsdk_report_0", "request", "login");
        // isCache is 1 when the server's reply was used, against 2 in the fallback test below.
        assertEquals("1", login.get("isCache"));
        assertEquals("v7", login.get("rcr"));
        Event told = seen.get(0);
        assertEquals("GetPVPConfig", told.name);
        assertEquals("v7", told.rcr);
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("gsdk_prefs", Context.MODE_PRIVATE);
        // The fetched config is saved in gsdk_prefs; the fallback test relies on this saved copy.
        assertEquals(0, prefs.getInt("errno", -1));
        assertTrue(prefs.getString("jsonStr", "").contains("v7"));

        Map<String, String> con = await("gsdk_report_con", null, null);
        // d1 ends with the server's TCP port and true because domain1 points at its TCP listener;
        // d2, for the empty domain2, is six -1 fields.
        assertTrue(con.get("d1"), con.get("d1").endsWith("_" + server.tcpPort() + "_true"));
        assertEquals("-1_-1_-1_-1_-1_-1", con.get("d2"));
        Map<String, String> probe = await("gsdk_report_probe", "trigger", "tcp");
        assertAnswered(probe.get("tcp"));
        assertAnswered(probe.get("udp"));
    }

    @Test
    public void aConfigServerErrorOrGarbageFallsBackToTheStoredConfig() throws Exception {
        // The first start saves a valid config; each following init then gets either an error
        // reply or a body that is not JSON.
        start("{\"errno\":0,\"mode_freq\":30}");
        for (String reply : new String[] {"{\"errno\":5,\"errmsg\":\"busy\"}", "garbage"}) {
            UserAction.events.clear();
            server.put(3, APP, reply);
            gsdk.init(RuntimeEnvironment.getApplication(), APP, true, 1, 1);
            Map<String, String> login = await("gsdk_report_0", "request", "login");
            // Both replies fall back to the saved config with isCache 2; errMsg carries the
            // server's errmsg only when the reply parsed as JSON, and is empty for garbage.
            assertEquals("2", login.get("isCache"));
            assertEquals(reply.startsWith("{") ? "busy" : "", login.get("errMsg"));
        }
        // A game config that fails gives no start callback and no end report.
        server.put(1, APP, "{\"errno\":3}");
        gsdk.requestStart("zone-err");
        gsdk.requestEnd(null);
        // Waits until the end request has been handled before checking that nothing was sent.
        drain();
        assertTrue(UnityPlayer.sentMessages.isEmpty());
        // event() returns null when nothing matched, so no end report was made.
        assertEquals(null, event("gsdk_report_1", null, null));
    }

    @Test
    public void setOpenIdReachesTheCloudRequestsAndTheReports() throws Exception {
        start("{\"errno\":0}");
        gsdk.setOpenId(2, "player-1");
        // This call moves the platform to 3, as the request body shows, but its empty id leaves
        // player-1 in place.
        gsdk.setOpenId(3, "");
        assertEquals("player-1", GSDKSystem.getOpenId());
        server.put(1, APP, "{\"errno\":0}");
        gsdk.requestStart("zone-id");
        assertEquals("player-1", await("gsdk_report_0", "request", "game").get("openid"));
        // Each recorded request keeps its body at index 2, JSON here.
        JSONObject body = new JSONObject(server.requests.get(0)[2]);
        assertEquals("player-1", body.getString("openid"));
        assertEquals(3, body.getInt("platform"));
        assertEquals("zone-id", body.getString("zoneid"));
    }

    @Test
    public void aQualitySuggestionReachesTheEngine() throws Exception {
        start("{\"errno\":0}");
        // The suggestion queued under id 4 must reach the engine unchanged.
        server.put(4, APP, "{\"errno\":0,\"switch\":1,\"suggest_quality\":\"1_2_3_4_5_6\"}");
        gsdk.setOpenIdAndQuality(1, "player-q", "high");
        String[] sent = awaitSent("GSDKQualityCallback");
        // Each sent message is game object, method, argument, in that order.
        assertEquals("GSDKCallBackGameObejct", sent[0]);
        assertEquals("1_2_3_4_5_6", sent[2]);
        JSONObject body = new JSONObject(server.requests.get(0)[2]);
        assertEquals("high", body.getString("quality"));
        assertEquals("player-q", body.getString("openid"));
    }

    @Test
    public void aMatchEndReportHoldsTheFiguresOfItsSamplesWithMemorySamplingOffOnWifi() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Fakes a connected Wi-Fi network with RSSI -55 and link speed 72 before start, so the end
        // report can carry both.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        android.net.wifi.WifiInfo link = ShadowWifiInfo.newInstance();
        shadowOf(link).setRssi(-55);
        shadowOf(link).setLinkSpeed(72);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(link);
        start("{\"errno\":0}");
        // mem 0 turns memory sampling off, so the end report's mem is -1; errno, errmsg, fcntx0,
        // the three lfps values and fps_cycle come back in the start callback as
        // 0|ok|11|12|13|14|15.
        server.put(1, APP, "{\"errno\":0,\"errmsg\":\"ok\",\"fps\":2,\"ping\":1,\"frequency\":50,"
                + "\"pcntx00\":300,\"cpu\":1,\"mem\":0,\"cpu_cycle\":50,\"battery\":1,\"netflow\":1,"
                + "\"wifi\":1,\"signal_cycle\":50,"
                + "\"fcntx0\":11,\"lfps1\":12,\"lfps2\":13,\"lfps3\":14,\"fps_cycle\":15}");
        // The static tag shows up as tag in the end report.
        GSDKPlatform.mTag = "ranked";
        gsdk.requestStart("zone-9");
        assertEquals("0|ok|11|12|13|14|15", awaitSent("GSDKStartCallback")[2]);

        // Keep this process busy so that its CPU share is above 0 while the samplers run.
        long until = System.currentTimeMillis() + 1600;
        Thread busy = new Thread(() -> {
            while (System.currentTimeMillis() < until) {
                Math.sqrt(Math.random());
            }
        });
        // join holds this thread for about 1.6 s while the samplers run on their own.
        busy.start();
        busy.join();
        // During the match the live JSON holds a measured ping rather than -1, and the quality
        // level is between 1 and 3.
        JSONObject live = new JSONObject(gsdk.getQualityJson());
        assertNotEquals("-1", live.getString("cping"));
        assertTrue(gsdk.getQuality() >= 1 && gsdk.getQuality() <= 3);

        // The first FrameStats value becomes favg, and its last string the fps list, which is
        // reported with a trailing comma as 60,58,42,.
        gsdk.requestEnd(new FrameStats(42.5f, 60, 20, 3000, 4, 5, 0, 1, 2, 3, "60,58,42"));
        Map<String, String> end = await("gsdk_report_1", null, null);
        // Lets the end handling finish so the live figures checked below are already reset.
        drain();
        assertEquals("zone-9", end.get("zoneid"));
        assertEquals("ranked", end.get("tag"));
        assertEquals("42.5", end.get("favg"));
        assertEquals("-1", end.get("mem"));
        assertTrue(end.get("cpu"), Integer.parseInt(end.get("cpu")) > 0);
        assertTrue(end.get("totcpu"), Integer.parseInt(end.get("totcpu")) > 0);
        assertTrue(Integer.parseInt(end.get("ptotal")) > 0);
        // The loopback server answers every ping, so no packet is lost.
        assertEquals("0", end.get("plost"));
        assertAnswered(end.get("pavg"));
        assertEquals("wifi", end.get("xg"));
        assertEquals("-55", end.get("wifi_rssi"));
        assertEquals("72", end.get("wifi_speed"));
        assertEquals("-1", end.get("gate_delay"));
        assertEquals("60,58,42,", event("gsdk_report_eventList", "listname", "fps_list").get("list0"));
        // After the end report every live figure is back to -1.
        assertEquals("{\"cping\":\"-1\",\"clostpkg\":\"-1\",\"avg_ping\":\"-1\",\"lostpkgpct\":\"-1\"}",
                gsdk.getQualityJson());
    }

    @Test
    public void gameParamsAreMergedIntoTheEndReport() throws Exception {
        start("{\"errno\":0}");
        server.put(1, APP, "{\"errno\":0}");
        gsdk.requestStart("zone-7");
        HashMap<String, String> params = new HashMap<>();
        params.put("room", "r1");
        // A game param named zoneid does not replace the zone given to requestStart, while other
        // params such as room are added.
        params.put("zoneid", "custom");
        gsdk.addGameParams(params);
        gsdk.requestEnd(null);
        Map<String, String> end = await("gsdk_report_1", null, null);
        assertEquals("r1", end.get("room"));
        assertEquals("zone-7", end.get("zoneid"));
    }

    @Test
    public void thePayFunnelIsReportedWhenDoneOrFailed() throws Exception {
        start("{\"errno\":0}");
        // For pay 9 the stages are start, order, done: s1 holds the order stage, s2 (the deliver
        // stage) never came and is -1, and s3 holds done.
        gsdk.requestSetPay(9, PayStage.PayStart.code, true, "start");
        gsdk.requestSetPay(9, PayStage.PayOrder.code, true, "order");
        gsdk.requestSetPay(9, PayStage.PayDone.code, true, "done");
        Map<String, String> pay = await("gsdk_report_pay", null, null);
        assertEquals("9_true_order", pay.get("s1"));
        assertEquals("-1", pay.get("s2"));
        assertEquals("9_true_done", pay.get("s3"));

        UserAction.events.clear();
        gsdk.requestSetPay(10, PayStage.PayStart.code, true, "start");
        // A failed deliver stage sends the report at once: s1 is -1 as no order stage came, s2
        // holds the failure, and there is no s3 key.
        gsdk.requestSetPay(10, PayStage.PayDeliver.code, false, "declined");
        pay = await("gsdk_report_pay", null, null);
        assertEquals("-1", pay.get("s1"));
        assertEquals("10_false_declined", pay.get("s2"));
        assertFalse(pay.containsKey("s3"));
    }

    @Test
    public void theLoginFunnelIsSentOnAFailedStageAndWhenTheAppGoesToTheBackground() throws Exception {
        start("{\"errno\":0}");
        HashMap<String, String> params = new HashMap<>();
        params.put("channel", "guest");
        gsdk.addLoginParams(params);
        // The stage with false sends the login report with isBack 0, and the login params added
        // before are merged into it.
        gsdk.addCustomReport(1, true, "sdk", false, false);
        gsdk.addCustomReport(2, false, "auth", false, false);
        Map<String, String> login = await("gsdk_report_login", "isBack", "0");
        assertEquals("true_sdk", login.get("s1"));
        assertEquals("false_auth", login.get("s2"));
        assertEquals("guest", login.get("channel"));

        // This stage comes after the report, so it is sent only when the app goes to the
        // background; drain makes sure it was recorded before the activity stops.
        gsdk.addCustomReport(3, true, "pick", false, false);
        drain();
        Robolectric.buildActivity(Activity.class).setup().stop();
        assertEquals("true_pick", await("gsdk_report_login", "isBack", "1").get("s3"));
    }

    @Test
    public void callStatisticsGoOutInTheBackgroundAndTheTimeoutProbeReachesTheTargets() throws Exception {
        start("{\"errno\":0}");
        // The counts per name, login 2 and pay 1, are sent in the mode field once the app goes to
        // the background.
        assertTrue(gsdk.feedTimeout("login"));
        gsdk.feedTimeout("login");
        gsdk.feedTimeout("pay");
        Robolectric.buildActivity(Activity.class).setup().stop();
        String mode = await("gsdk_model_call_stat", null, null).get("mode");
        assertTrue(mode, mode.contains("login:2") && mode.contains("pay:1"));

        // A probe with trigger timeout follows, and its tcp and udp times must both be answered.
        gsdk.requestTimeoutDetect();
        Map<String, String> probe = await("gsdk_report_probe", "trigger", "timeout");
        assertAnswered(probe.get("tcp"));
        assertAnswered(probe.get("udp"));
    }

    /** The tag's debug logging on (as a device's log.tag setting does); the level is put back after. */
    @Test
    public void withDebugLoggingPercentSignsAreSentAndKeptAndAFailureLogsItsCause() throws Exception {
        // The current level is read by reflection so the finally block can put it back.
        Field level = GsdkLog.class.getDeclaredField("level");
        level.setAccessible(true);
        Object quiet = level.get(null);
        GsdkLog.setLevel(Log.DEBUG);
        try {
            // The reply's percent sign must come back intact with debug logging on.
            server.put(3, "app%201", "{\"errmsg\":\"100%\"}");
            String reply = new HttpClient(server.baseUrl() + "/?cmdid=3&appid=app%201").get();
            assertTrue(reply, reply.contains("100%"));
            server.put(1, APP, "{}");
            new HttpClient(server.baseUrl() + "/?cmdid=1&appid=" + APP)
                    .post(new GameCloudConfig.GameRequestBody("player%1", 1, "zone"));
            assertEquals("player%1", new JSONObject(server.requests.get(0)[2]).getString("openid"));
            // A null URL gives an empty reply, and the MalformedURLException is logged under
            // Logger.TAG.
            assertEquals("", new HttpClient(null).get());
            assertTrue(ShadowLog.getLogsForTag(Logger.TAG).stream()
                    .anyMatch(log -> log.msg.contains("MalformedURLException")));
        } finally {
            level.set(null, quiet);
        }
    }

    @Test
    public void reportEventInitialisesTheAnalyticsReporter() {
        Context app = RuntimeEnvironment.getApplication();
        GSDKSystem.getInstance().reportEvent(app, "beacon-key");
        // reportEvent hands its app key and the very same Context to UserAction.
        assertEquals("beacon-key", UserAction.appKey);
        assertSame(app, UserAction.context);
    }

    /**
     * Takes a time in ms as text and requires 0 to 999; a missing value fails on null.
     */
    private static void assertAnswered(String ms) {
        assertNotNull(ms);
        int v = Integer.parseInt(ms);
        assertTrue(ms, v >= 0 && v < 1000);
    }

    /** Waits until the SDK thread has handled everything queued so far. */
    private void drain() throws Exception {
        // The handler runs messages in order, so this runnable runs only after everything posted
        // before it; the wait is capped at 20 s.
        CountDownLatch done = new CountDownLatch(1);
        ((Handler) field(GSDKSystem.class, gsdk, "handler")).post(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
    }

    private static Map<String, String> event(String name, String key, String value) {
        // Synchronized on the list because the SDK thread may add events while it is scanned.
        synchronized (UserAction.events) {
            for (Map.Entry<String, Map<String, String>> e : UserAction.events) {
                // A null key matches on the name alone; otherwise the event's value for key must
                // equal value. The first match in list order wins.
                if (e.getKey().equals(name) && (key == null || value.equals(e.getValue().get(key)))) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    private static Map<String, String> await(String name, String key, String value) throws Exception {
        // Polls up to 300 times at 50 ms, about 15 s, then fails listing the events seen.
        for (int i = 0; i < 300; i++) {
            Map<String, String> found = event(name, key, value);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no event " + name + " " + key + "=" + value + " in " + UserAction.events);
    }

    private static String[] awaitSent(String method) throws Exception {
        // The same 15 s polling, matching the method name at index 1 of each message.
        for (int i = 0; i < 300; i++) {
            synchronized (UnityPlayer.sentMessages) {
                for (String[] m : UnityPlayer.sentMessages) {
                    if (m[1].equals(method)) {
                        return m;
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + method);
    }

    private static Object field(Class<?> c, Object target, String name) throws Exception {
        // A null target reads a static field.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = GSDKSystem.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
