/*
 * Integration test that drives TransceiverManager's local tasks (UDP and ICMP probes, custom pipe,
 * file upload, QoS start and stop, host whitelist) against a DetectionServer on loopback.
 * Class-level setup installs a process-wide HTTPS socket factory that trusts only the server's
 * certificate, and teardown restores the previous one. Each task's answer reaches the callback,
 * which queues the "localTaskApi" object for result() to wait on. TransceiverManager is a
 * singleton that each test reinitialises, so tests see state left by earlier ones, and the fixed
 * name order matters.
 */
package com.belmeno.tgpatask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belmeno.tgpatask.server.DetectionServer;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The game's calls into TransceiverManager against the detection server replacement on loopback.
 * t0 runs first (name order): it needs the manager before any init. Conscrypt is off: installed as
 * the first provider, it breaks the JDK's own TLS (unhandled EC field) that HttpsURLConnection uses here.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TransceiverManagerTest {
    /**
     * One server serves every test in the class and is shared through these static fields.
     */
    private static DetectionServer server;
    private static SSLSocketFactory previousFactory;
    private final BlockingQueue<JSONObject> results = new LinkedBlockingQueue<>();
    private final VmpCallback callback = json -> {
        try {
            // A malformed answer throws here instead of being queued, so the waiting result() then
            // fails with "no callback" after its timeout.
            results.add(new JSONObject(json).getJSONObject("localTaskApi"));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    };

    @BeforeClass
    public static void startServerAndTrustItsCertificate() throws Exception {
        server = new DetectionServer();
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty keystore, which leaves the server's certificate as the
        // only trust anchor.
        trusted.load(null, null);
        trusted.setCertificateEntry("detection-server", server.certificate);
        // SunJSSE is named explicitly so that the JDK's TLS stack is used, in line with Conscrypt
        // being switched off.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(trusted);
        SSLContext ssl = SSLContext.getInstance("TLS", "SunJSSE");
        ssl.init(null, tmf.getTrustManagers(), null);
        // The old default is saved so stopServer can restore it; without that, later test classes
        // in the same JVM would trust only this server.
        previousFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        HttpsURLConnection.setDefaultSSLSocketFactory(previousFactory);
    }

    private TransceiverManager initManager() {
        return initManager("");
    }

    private TransceiverManager initManager(String controlConfig) {
        TransceiverManager manager = TransceiverManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication(),
                "{\"host\":\"https://127.0.0.1:" + server.httpsPort + "\"" + controlConfig + "}");
        // Assigned after init, so it replaces whatever callback an earlier test left on the shared
        // singleton.
        manager.signalPipeCallback = callback;
        return manager;
    }

    private static LocalTaskParam task(String cmd, String... keyValues) {
        LocalTaskParam task = new LocalTaskParam();
        task.type = "local";
        task.cmd = cmd;
        task.name = cmd;
        // keyValues is read in key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            task.param.put(keyValues[i], keyValues[i + 1]);
        }
        return task;
    }

    private JSONObject result() throws Exception {
        // Waits up to 20 seconds; null means no answer arrived in that time.
        JSONObject result = results.poll(20, TimeUnit.SECONDS);
        assertNotNull("no callback", result);
        return result;
    }

    private static void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the active network that Robolectric reports, which lets the QoS tests switch
        // between Wi-Fi, LTE and NR.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private static long activeQos() {
        // Counts the server-side QoS sessions whose state is "success", which are the sessions
        // currently started.
        return server.qosInstances.values().stream().filter("success"::equals).count();
    }

    @Test
    public void t0_taskBeforeInitIsRefused() {
        // Runs on the singleton before any init in this run, so the task is refused synchronously
        // with ERROR_DATA_INIT_INVALID.
        int code = TransceiverManager.getInstance().exceuteLocalTask(
                task("udpDetect", "host", "127.0.0.1", "port", "9", "content", "hello"), callback);
        assertEquals(ErrorCode.ERROR_DATA_INIT_INVALID.getKey(), code);
    }

    @Test
    public void t1_udpProbeCountsRepliesAndLossOnClosedPort() throws Exception {
        TransceiverManager manager = initManager();
        int closedPort;
        // Binding an ephemeral socket and closing it again gives a port that is most likely
        // unbound, so probes sent to it get no reply.
        try (DatagramSocket socket = new DatagramSocket()) {
            closedPort = socket.getLocalPort();
        }
        assertEquals(0, manager.exceuteLocalTask(task("udpDetect", "host", "127.0.0.1",
                "port", String.valueOf(server.udpPort), "count", "3", "content", "hello"), callback));
        // Both probes are submitted before any answer is read, so their answers can arrive in
        // either order; the loop tells them apart by the port echoed in param.
        assertEquals(0, manager.exceuteLocalTask(task("udpDetect", "host", "127.0.0.1",
                "port", String.valueOf(closedPort), "count", "2", "timeout", "100", "content", "hello"), callback));
        for (int i = 0; i < 2; i++) {
            JSONObject result = result();
            JSONObject data = result.getJSONObject("data");
            assertEquals(0, result.getInt("code"));
            int port = new JSONObject(result.getString("param")).getJSONObject("param").getInt("port");
            if (port == server.udpPort) {
                assertEquals("3", data.getString("rece_pkg"));
                assertEquals("0", data.getString("pkg_loss_rate"));
                // Each echoed reply is appended followed by a space: three sends give "hello hello
                // hello ".
                assertEquals("hello hello hello ", data.getString("raw_response"));
            } else {
                assertEquals("0", data.getString("rece_pkg"));
                assertEquals("100", data.getString("pkg_loss_rate"));
                // Each lost packet is recorded as "x ", so two timeouts give "x x " and a loss
                // rate of 100.
                assertEquals("x x ", data.getString("raw_response"));
            }
        }
    }

    @Test
    public void t2_icmpProbeToLoopback() throws Exception {
        assertEquals(0, initManager().exceuteLocalTask(task("icmpDetect", "host", "localhost", "count", "2"), callback));
        JSONObject result = result();
        assertEquals(0, result.getInt("code"));
        JSONObject data = result.getJSONObject("data");
        assertEquals("2", data.getString("rece_pkg"));
        // The ICMP probe formats its loss rate as a decimal ("0.0"), unlike the UDP probe's whole
        // number.
        assertEquals("0.0", data.getString("pkg_loss_rate"));
        assertTrue(InetAddress.getByName(data.getString("ip")).isLoopbackAddress());
    }

    @Test
    public void t3_customPipeRoundTrip() throws Exception {
        assertEquals(0, initManager().exceuteLocalTask(task("customPipe", "cmdId", "echo42", "k", "v"), callback));
        JSONObject result = result();
        assertEquals(0, result.getInt("code"));
        // The server's answer is a JSON string inside data.result and is parsed a second time; it
        // echoes back the cmdId and the request's params.
        JSONObject answer = new JSONObject(result.getJSONObject("data").getString("result"));
        assertEquals(0, answer.getInt("code"));
        assertEquals("echo42", answer.getJSONObject("data").getString("cmdId"));
        assertEquals("v", answer.getJSONObject("data").getJSONObject("request").getJSONObject("param").getString("k"));
    }

    @Test
    public void t4_uploadOfAppFileAndRefusalOfAnother() throws Exception {
        TransceiverManager manager = initManager();
        // The file lives in the app's files directory, which the manager accepts as one of its
        // own.
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "detect.log");
        byte[] content = "probe log".getBytes(StandardCharsets.UTF_8);
        Files.write(log.toPath(), content);
        assertEquals(0, manager.exceuteLocalTask(task("uploadFile", "filename", log.getPath()), callback));
        JSONObject result = result();
        assertEquals(0, result.getInt("code"));
        assertEquals(1, server.uploads.size());
        // The upload arrives as a zip whose entry carries the file's base name and its exact
        // bytes.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.uploads.values().iterator().next()))) {
            assertEquals("detect.log", zip.getNextEntry().getName());
            assertArrayEquals(content, zip.readAllBytes());
        }

        File other = File.createTempFile("other", ".log");
        // A temp file outside the app's directories is refused synchronously with
        // ERROR_PRIVATE_FILE, and no callback is awaited.
        assertEquals(ErrorCode.ERROR_PRIVATE_FILE.getKey(),
                manager.exceuteLocalTask(task("uploadFile", "filename", other.getPath()), callback));
    }

    @Test
    public void t5_qosStartOn4gRefusedOnWifiThenStop() throws Exception {
        // qCloud QoS gets its security token from the server's /qos/token path.
        TransceiverManager manager = initManager(",\"qosAvailable\":true,\"qos\":{\"qosType\":\"qCloud\","
                + "\"securityTokenUrl\":\"https://127.0.0.1:" + server.httpsPort + "/qos/token\"}");

        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // The callback is null, yet result() still gets the answer, because it travels through the
        // signalPipeCallback set in initManager.
        assertEquals(0, manager.exceuteLocalTask(task("startQos", "ip", "127.0.0.1", "duration", "600"), null));
        // On Wi-Fi the task is accepted with 0, but its answer carries ERROR_NETENV_UNSUPPORT as a
        // string code and no session starts.
        assertEquals(ErrorCode.ERROR_NETENV_UNSUPPORT.getKeyStr(), result().getString("code"));
        assertEquals(0, activeQos());

        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals(0, manager.exceuteLocalTask(task("startQos", "ip", "127.0.0.1", "duration", "600"), null));
        JSONObject started = result();
        // QoS answers carry their codes as strings, so success is "0" rather than 0.
        assertEquals("0", started.getString("code"));
        assertTrue(started.getJSONObject("data").getBoolean("qosState"));
        assertEquals(1, activeQos());

        assertEquals(0, manager.exceuteLocalTask(task("stopQos", "ip", "127.0.0.1"), null));
        JSONObject stopped = result();
        assertEquals("0", stopped.getString("code"));
        assertEquals(false, stopped.getJSONObject("data").getBoolean("qosState"));
        // Stopping removes the server-side session, bringing the count back to zero.
        assertEquals(0, activeQos());
    }

    @Test
    public void t6_historyClearAtInitStopsQosLeftByAnEarlierRun() throws Exception {
        // The cmcc4G type needs no token URL, unlike the qCloud config in t5.
        TransceiverManager manager = initManager(",\"qosAvailable\":true,\"qos\":{\"qosType\":\"cmcc4G\"}");
        File record = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), ConfigConsts.QOSLOCALFILE);
        // Polls for up to 5 seconds (50 × 100 ms) until the QoS record file is gone or holds "{}".
        for (int i = 0; i < 50 && record.exists() && !"{}".equals(new String(Files.readAllBytes(record.toPath()))); i++) {
            Thread.sleep(100); // let this init's history clear finish, so it cannot empty the record written next
        }
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_NR);
        assertEquals(0, manager.exceuteLocalTask(task("startQos", "ip", "127.0.0.1", "duration", "600"), null));
        assertEquals("0", result().getString("code"));
        assertEquals(1, activeQos());

        // Reinitialising should clear the recorded history and stop the session started above; the
        // loop below gives that up to 5 seconds.
        initManager();
        for (int i = 0; i < 50 && activeQos() > 0; i++) {
            Thread.sleep(100);
        }
        assertEquals(0, activeQos());
        // Cleanup: stops the session and waits for its answer, so the task has finished before the
        // next test reinitialises the singleton.
        manager.exceuteLocalTask(task("stopQos", "ip", "127.0.0.1"), null);
        result();
    }

    @Test
    public void t7_detectHostOutsideTheWhitelistIsRefused() {
        TransceiverManager manager = initManager();
        // Overwrites the whitelist directly; the loopback IP matches no *.example.org pattern, so
        // the task is refused with ERROR_PARAM_TASK_INVALID.
        manager.getBaseConfig().parseJson("{\"whitelist\":[\"*.example.org\"]}");
        try {
            assertEquals(ErrorCode.ERROR_PARAM_TASK_INVALID.getKey(), manager.exceuteLocalTask(
                    task("icmpDetect", "host", "127.0.0.1"), callback));
        } finally {
            // Resets the whitelist to empty on the shared singleton so the restriction does not
            // outlive this test.
            manager.getBaseConfig().parseJson("{\"whitelist\":[]}");
        }
    }
}
