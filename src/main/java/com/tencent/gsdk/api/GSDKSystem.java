/*
 * Collects device and network quality data around a game session and reports it as events. The
 * first init creates a single HandlerThread. The public request methods wrap their arguments in
 * numbered Messages for MainHandler, so login-config handling, session start and end, pay tracking
 * and quality-controller calls run one at a time on that thread. A successful session start fills
 * static sample lists from a one-thread scheduler: PerfSampler, WifiSampler, BatteryTempTask and
 * the ping FrameTracker. endSession stops the scheduler, folds the lists into one summary report
 * plus chunked list reports, and then reset clears everything for the next session. init must run
 * first, because every request method drops its message while handler is still null.
 */
package com.tencent.gsdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.gsdk.AtomicFloat;
import com.tencent.gsdk.BatteryStats;
import com.tencent.gsdk.BuglyVersionStore;
import com.tencent.gsdk.CallRecorder;
import com.tencent.gsdk.CloudConfigManager;
import com.tencent.gsdk.Codec;
import com.tencent.gsdk.ConfigProvider;
import com.tencent.gsdk.CpuInfoReader;
import com.tencent.gsdk.DeviceInfo;
import com.tencent.gsdk.DeviceMetrics;
import com.tencent.gsdk.DnsUtil;
import com.tencent.gsdk.EventReporter;
import com.tencent.gsdk.EventSender;
import com.tencent.gsdk.FrameTracker;
import com.tencent.gsdk.TypeInfo;
import com.tencent.gsdk.GameCloudConfig;
import com.tencent.gsdk.GameMessageChannel;
import com.tencent.gsdk.HttpConnections;
import com.tencent.gsdk.InitCloudConfig;
import com.tencent.gsdk.LoginEventRecorder;
import com.tencent.gsdk.MethodInfo;
import com.tencent.gsdk.PacketStatsCollector;
import com.tencent.gsdk.PrefsHelper;
import com.tencent.gsdk.ProbeManager;
import com.tencent.gsdk.SystemInitializer;
import com.tencent.gsdk.WifiInfo;
import com.tencent.gsdk.utils.JNIHelper;
import com.tencent.gsdk.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide coordinator reached through getInstance. Most public methods only package their
 * arguments and post them, so the real work runs later on the handler thread in the order the
 * messages were sent.
 */
public class GSDKSystem {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a reference
     * before the constructor has finished.
     */
    private static volatile GSDKSystem instance;

    /**
     * The application context saved by the first init; samplers, reporters and getOpenId read it,
     * and it is null before that call.
     */
    private static Context appContext;

    /**
     * Null until the first init creates MainHandler. Every request method checks it and silently
     * drops its message while it is null.
     */
    private Handler handler;

    /**
     * Zone id of the current session, set by startSession and sent as zoneid in the end-of-session
     * report.
     */
    private String zoneId;

    /**
     * SDK version
     */
    private static String sdkVersion = "1.1.16";

    /**
     * Packet counters captured at the end of startSession; endSession subtracts them from a fresh
     * snapshot to get per-session packet figures.
     */
    private PacketStatsCollector.PacketStats packetStats;

    /**
     * Static guard for the one-time part of init; later init calls redo only the prefs, config and
     * mode setup and post another event-switch request.
     */
    private static boolean initialized = false;

    /**
     * Platform id stored by setOpenId and setOpenIdAndQuality and passed to loadGameConfig when a
     * session starts.
     */
    private static int platform;

    /**
     * Receives a GetPVPConfig event from reportLoginResult; while null, no callback is made.
     */
    private IEventObserver eventObserver;

    /**
     * Created in the first init with a 60000 ms interval on the handler; feedTimeout reports false
     * until then, and handleLoginResponse later replaces the interval.
     */
    private CallRecorder timeoutDetector = null;

    /**
     * One-thread executor created only for a session whose config has errorCode 0; shutdownNow in
     * endSession or reset cancels all samplers at once.
     */
    private ScheduledExecutorService scheduler = null;

    /**
     * Scheduled at batteryInterval while a battery-enabled session runs; tracker keeps the highest
     * battery temperature seen, read as max_battery_temp at the end. Float.MIN_VALUE is the
     * smallest positive float, so any positive first reading replaces it.
     */
    private static class BatteryTempTask implements Runnable {
        private Context context;
        private AtomicFloat tracker;

        public BatteryTempTask(Context context) {
            this.tracker = new AtomicFloat(Float.MIN_VALUE);
            this.context = context;
        }

        @Override
        public void run() {
            // Keeps the larger of the stored value and the current DeviceMetrics.getBatteryTemperature
            // reading. Every retry compares against this same snapshot.
            float oldMax = this.tracker.get();
            float temperature = DeviceMetrics.getBatteryTemperature(context);
            float newMax = Math.max(temperature, oldMax);
            // at most 10 attempts to store the new maximum
            for (int i = 0; i < 10; i++) {
                if (this.tracker.compareAndSet(oldMax, newMax)) {
                    return;
                }
            }
        }
    }

    /**
     * Set only when batterySwitch > 0; endSession reads its tracker and nulls it, and a null
     * monitor yields max_battery_temp -1.
     */
    private BatteryTempTask batteryMonitor;

    /**
     * Holds the FrameTracker.EMPTY sentinel outside sessions and after reset, so getQuality and
     * getQualityJson then read the sentinel rather than live ping data.
     */
    private FrameTracker frameTracker = FrameTracker.EMPTY;
    /**
     * Config snapshot for the running session; MainHandler passes this field, not the message, to
     * endSession, and reset sets it back to null.
     */
    private GameConfigSnapshot sessionConfig;
    /**
     * Marks a session begun by startSession; a second start resets first, and endSession clears it
     * only on its successful path.
     */
    private volatile boolean started = false;

    /**
     * Static flag: requestTimeoutDetect posts nothing while it is set, checkTimeout sets it around
     * the probe, and endSession clears it.
     */
    private static boolean timeoutDetecting = false;

    /**
     * Sample lists are recreated as CopyOnWriteArrayList in each startSession, because samplers
     * append on the scheduler thread while endSession reads them on the handler thread; they are
     * null before the first start, and reset only clears them.
     */
    public static List<Long> pingSamples;
    public static List<Long> jitterSamples;
    public static List<Long> latencySamples;

    public static List<Long> availMemSamples;
    public static List<Long> memSamples;

    public static List<Long> totalCpuSamples;
    public static List<Long> cpuUsageSamples;
    public static List<Long> cpuTempSamples;
    public static List<Long> gpuTempSamples;
    public static List<Long> gpuUsageSamples;

    public static List<Long> deviceCountSamples;
    public static List<Long> signalSamples;

    public static List<Long> wifiRssiSamples;
    public static List<Long> linkSpeedSamples;

    /**
     * Session start in epoch milliseconds; endSession reports (now - startTime) / 1000 as the time
     * field.
     */
    private static long startTime = 0;
    /**
     * Byte counter recorded by message 2. Example: baseline 1,000,000 and end reading 3,048,576
     * give netflow (2,048,576) / 1024 = 2000.
     */
    private static long netflowBaseline = 0;
    /**
     * Time of the previous pay event; each stored stage gets now - lastPayTime. Starting at 0
     * makes the first stored stage's elapsed equal the current epoch milliseconds.
     */
    private static long lastPayTime = 0;
    /**
     * Battery level captured at session start; the drain is batteryStart - batteryEnd unless
     * either reading is -1.
     */
    private static int batteryStart = 0;
    /**
     * Set to -1 in the startSession wifi branch and reported as devices.
     */
    private static int deviceCount = 0;
    /**
     * Wifi count read once at start when wifiSwitch > 0 and the connection type is 4.
     */
    private static int wifiNum = 0;
    /**
     * Latest RSSI written by WifiSampler; only the last value is reported as wifi_rssi.
     */
    private static int wifiRssi = 0;
    /**
     * Integer mean of deviceCountSamples computed in endSession. It is static and never reset, so
     * a session with no samples reports the previous value.
     */
    private static int gateDelay = 0;

    /**
     * Copied from config.loginSwitch in handleLoginResponse; when false, addLoginParams and
     * addCustomReport drop their data.
     */
    private static boolean reportEnabled = true;
    /**
     * Copied from config.paySwitch; when false, handlePay ignores every event.
     */
    private static boolean payTrackingEnabled = true;

    /**
     * In-game custom params merged by message 10, copied into the end report and then cleared. It
     * is created in startSession, so message 10 before any start throws inside MainHandler and is
     * only logged.
     */
    private static HashMap<String, String> customParams;

    // 支付记录
    static private HashMap<String, PayRecord> payRecords;

    /**
     * Returns the per-session state to idle: stops the scheduler, drops the battery monitor,
     * restores the EMPTY tracker, empties the sample lists while keeping the list objects, nulls
     * sessionConfig and sets BatteryStats status to 0. It leaves started alone, so callers clear
     * it themselves.
     */
    private void reset() {
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        if (batteryMonitor != null) {
            batteryMonitor = null;
        }

        if (FrameTracker.EMPTY != frameTracker) {
            frameTracker = FrameTracker.EMPTY;
        }

        if (pingSamples != null) {
            pingSamples.clear();
        }

        if (jitterSamples != null) {
            jitterSamples.clear();
        }

        if (latencySamples != null) {
            latencySamples.clear();
        }

        if (availMemSamples != null) {
            availMemSamples.clear();
        }

        if (memSamples != null) {
            memSamples.clear();
        }

        if (totalCpuSamples != null) {
            totalCpuSamples.clear();
        }

        if (cpuUsageSamples != null) {
            cpuUsageSamples.clear();
        }

        if (cpuTempSamples != null) {
            cpuTempSamples.clear();
        }

        if (gpuTempSamples != null) {
            gpuTempSamples.clear();
        }

        if (gpuUsageSamples != null) {
            gpuUsageSamples.clear();
        }

        if (deviceCountSamples != null) {
            deviceCountSamples.clear();
        }

        if (signalSamples != null) {
            signalSamples.clear();
        }

        if (wifiRssiSamples != null) {
            wifiRssiSamples.clear();
        }

        if (linkSpeedSamples != null) {
            linkSpeedSamples.clear();
        }

        sessionConfig = null;

        BatteryStats.setStatus(0);
    }

    static {
        // Runs when the class loads, so the channel is registered with the JNIHelper type and the
        // callback object name before sendFpsEvent or handleQualityResponse can send anything.
        GameMessageChannel.install(new TypeInfo() {
            @Override
            public Class<?> getType() {
                return JNIHelper.class;
            }

            @Override
            public String getName() {
                return "GSDKCallBackGameObejct";
            }
        });
    }

    // Singleton of GSDKSystem
    public static GSDKSystem getInstance() {
        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (GSDKSystem.class) {
                if (instance == null) {
                    instance = new GSDKSystem();
                }
            }
        }
        return instance;
    }

    /**
     * Reads open_id from the gsdk_prefs store; a stored literal "NULL" is turned into "UNKNOWN".
     */
    public static String getOpenId() {
        String openid = PrefsHelper.getString(appContext, "gsdk_prefs", "open_id");
        if (openid.equals("NULL")) {
            return "UNKNOWN";
        }
        return openid;
    }

    /**
     * Reads the field once into a local so the null check and the record call see the same
     * detector; it returns false only before init has created it.
     */
    public boolean feedTimeout(String caller) {
        CallRecorder localDetector = timeoutDetector;
        if (localDetector == null) {
            return false;
        }
        localDetector.record(caller);
        return true;
    }

    /**
     * Message 5 makes MainHandler run handleLoginResponse; init posts this on every call.
     */
    public void requestEventSwitch() {
        Message msg = Message.obtain();
        msg.what = 5;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    /**
     * Message 9 leads to checkTimeout; while timeoutDetecting is set, nothing is posted.
     */
    public void requestTimeoutDetect() {
        if (timeoutDetecting) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 9;
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    public Context getContext() {
        return appContext;
    }

    /**
     * Level of the current tracker, which is the EMPTY sentinel's level outside a session.
     */
    public int getQuality() {
        return frameTracker.getLevel();
    }

    /**
     * Runs on the handler thread for message 5. It loads the init cloud config, reports it,
     * applies the probe targets, timeout interval and switches, and posts detection to run
     * afterward. When domainSwitch is on, it tests six host/port pairs one after another, each
     * blocking on DNS and up to a 3 s connect, and reports the results. timeoutDetector is
     * non-null here because init creates it before posting the first message 5.
     */
    public void handleLoginResponse() {
        CloudConfigManager.ConfigResult configResult = CloudConfigManager.loadCloudConfig();
        final InitCloudConfig config = (InitCloudConfig) configResult.config;
        int status = configResult.status;

        // login config, report to server
        reportLoginResult("login", configResult);

        // firstly, set the config of probe manager
        ProbeManager.setTargets(config.tcpDetectTargets, config.udpDetectTargets);

        // set report timeout config
        timeoutDetector.setInterval(config.callReportIntervalSec * 1000);

        // deal with the tcp & udp connection detect
        handler.post(new Runnable() {
            @Override
            public void run() {
                ProbeManager.startDetect(config.startDetectChannel);
            }
        });

        // Only status 1 logs the config's own error code and message; any other status logs -1
        // with an empty message.
        if (1 != status) {
            Logger.d("[Rsp]" + "-1" + "_"
                    + "" + "_" + "GSDKInit");
        } else {
            Logger.d("[Rsp]" + config.errorCode + "_"
                    + config.errorMessage + "_" + "GSDKInit");
        }

        // control report event
        reportEnabled = config.loginSwitch;
        payTrackingEnabled = config.paySwitch;

        // deal with the socket connectivity
        if (!config.domainSwitch) {
            return;
        }

        // Each value has the form host_delay_ip_route_port_status built by
        // measureSocketConnectivity, under keys d1 to d6.
        HashMap<String, String> reportMap = new HashMap<>();
        String d1 = measureSocketConnectivity(config.domain1, config.port1);
        String d2 = measureSocketConnectivity(config.domain2, config.port2);
        String d3 = measureSocketConnectivity(config.domain3, config.port3);
        String d4 = measureSocketConnectivity(config.domain4, config.port4);
        String d5 = measureSocketConnectivity(config.domain5, config.port5);
        String d6 = measureSocketConnectivity(config.domain6, config.port6);

        reportMap.put("d1", d1);
        reportMap.put("d2", d2);
        reportMap.put("d3", d3);
        reportMap.put("d4", d4);
        reportMap.put("d5", d5);
        reportMap.put("d6", d6);
        // Status 1 is reported as isCache 0 and any other status as 1.
        if (1 != status) {
            reportMap.put("isCache", "1");
        } else {
            reportMap.put("isCache", "0");
        }
        reportData("gsdk_report_con", reportMap);
    }

    /**
     * Uses the tracker's string form; if it throws, a fixed JSON with -1 for all four fields is
     * returned instead.
     */
    public String getQualityJson() {
        try {
            return frameTracker.toString();
        } catch (Exception e) {
            return "{\"cping\":\"-1\",\"clostpkg\":\"-1\","
                    + "\"avg_ping\":\"-1\",\"lostpkgpct\":\"-1\"}";
        }
    }

    /**
     * A null context is ignored. Every call redoes prefs, the first-launch time, the debug flag,
     * config providers and the report mode; handler setup and reporter init happen only on the
     * first call; and every call ends by posting a login-config request.
     */
    public void init(Context context, String appId, boolean fromLua, int platformId,
                     int reportMode) {

        if (null == context) {
            return;
        }

        if (!BuglyVersionStore.saveSdkVersion(context)) {
            Logger.d("Init CrashCatcher failed");
        }

        PrefsHelper.init(context);
        SharedPreferences sp = context.getSharedPreferences("gsdk_prefs", 0);
        // First-launch time in epoch seconds, written once; -1 is the default meaning it has not
        // been stored yet.
        int launchTime = sp.getInt("create_time", -1);
        if (launchTime == -1) {
            launchTime = (int) (System.currentTimeMillis() / 1000);
            sp.edit().putInt("create_time", launchTime).apply();
        }
        Logger.setDebug(fromLua);

        // set varieties
        ConfigProvider.init(platformId, appId);
        CloudConfigManager.init(context);

        // set the event report mode
        EventSender.setMode(reportMode);

        // initialized is static, so this block runs once per process even if init is called
        // repeatedly.
        if (!initialized) {
            HandlerThread t = new HandlerThread("THREAD__100");
            t.start();
            // All later messages run on this looper, one at a time, in send order.
            handler = new MainHandler(t.getLooper());
            payRecords = new HashMap<>();
            appContext = context.getApplicationContext();
            WifiInfo.init(appContext);
            BatteryStats.init(appContext);
            EventReporter.reportInit(launchTime, fromLua);
            DeviceInfo.refresh(appContext);

            SystemInitializer.init(context);

            // init timeout detector
            timeoutDetector = new CallRecorder(handler, 60 * 1000);

            // report login info with the custom login params
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LoginEventRecorder.init(new LoginEventRecorder.ReportSender() {
                        @Override
                        public void send(Map<String, String> custom) {
                            Map<String, String> extras = CpuInfoReader.newMap(
                                    custom.size() + 12);
                            extras.putAll(custom);
                            extras.put("version", sdkVersion);
                            extras.put("devices", "-1");
                            extras.put("wifi_num", String.valueOf(WifiInfo.getWifiNum(appContext)));
                            extras.put("wifi_rssi", String.valueOf(WifiInfo.getWifiRssi(appContext)));
                            extras.put("gate_delay", "-1");
                            extras.put("wifi_speed", String.valueOf(WifiInfo.getLinkSpeed(appContext)));
                            extras.put("free_storage", String.valueOf(DeviceMetrics.getFreeStorage(appContext)));
                            extras.put("total_storage", String.valueOf(DeviceMetrics.getTotalStorage(appContext)));
                            extras.put("signal_level", String.valueOf(WifiInfo.getSignalLevel()));
                            extras.put("xg", WifiInfo.getXg(appContext));
                            extras.put("totalmem", String.valueOf(DeviceMetrics.getTotalMemory(appContext)));
                            extras.put("ldns", DnsUtil.getLdns(appContext));
                            reportData("gsdk_report_login", extras);
                        }
                    });
                }
            });

            // Set only after the posted setup, so a second init skips straight to the shared
            // steps.
            initialized = true;
        }

        // request login
        requestEventSwitch();
    }

    /**
     * Save the openid and request a quality suggestion from the quality controller cloud
     * @param openId
     */
    public void setOpenIdAndQuality(int platformId, String openId, String position) {
        platform = platformId;
        if (position == null || position.length() == 0) {
            return;
        }
        PrefsHelper.beginEdit();
        PrefsHelper.putString(appContext, "gsdk_prefs", "open_id", openId);
        PrefsHelper.commit();

        // requestQualityCloud the Controller
        requestQualityCloud(position);
    }

    /**
     * Set openid
     * @param openId
     */
    public void setOpenId(int platformId,String openId) {
        // Stores the platform id; an empty open id leaves the stored one unchanged.
        platform = platformId;
        if (TextUtils.isEmpty(openId)) {
            return;
        }
        PrefsHelper.beginEdit();
        PrefsHelper.putString(appContext, "gsdk_prefs", "open_id", openId);
        PrefsHelper.commit();
    }

    /**
     * Post the start request of SDK
     *
     * @param zoneId
     */
    public void requestStart(String zoneId) {
        // Message 0 makes MainHandler call startSession with this zone id.
        if (handler == null) {
            return;
        }

        // deal with start request
        StartRequest request = new StartRequest(zoneId);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = request;
        handler.sendMessage(msg);
    }

    /**
     * Message 3 leads to sendFpsEvent; startSession posts it, so it runs after that start message
     * finishes.
     */
    public void requestFpsReport(GameConfigSnapshot config) {
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 3;
        msg.obj = config;
        handler.sendMessage(msg);
    }

    /**
     * End the GSDK service
     */
    public void requestEnd(FrameStats frameStats) {
        // A null argument becomes all-zero stats with fpsList "0". Otherwise the fields are copied
        // into a fresh FrameStats before posting, and this happens even if handler is null.
        if (frameStats == null) {
            frameStats = new FrameStats(0.0F, 0, 0, 0, 0, 0, 0, 0, 0, 0, "0");
        } else {
            frameStats = new FrameStats(frameStats.avgFps, frameStats.maxFps, frameStats.minFps,
                    frameStats.totalFrames, frameStats.heavyFrames, frameStats.lightFrames,
                    frameStats.zeroFpsCount, frameStats.lowFps1, frameStats.lowFps2,
                    frameStats.lowFps3, frameStats.fpsList);
        }

        if (handler == null) {
            return;
        }

        // Message 1 makes MainHandler end the session using its current sessionConfig.
        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = frameStats;
        handler.sendMessage(msg);
    }

    /**
     * Message 2 leads to recordNetflowBaseline, posted from startSession for the new session.
     */
    public void requestTraffic(GameConfigSnapshot config) {

        if (handler == null) {
            return;
        }

        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = config;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the handler thread, so the probe blocks all other messages until it returns.
     */
    private void checkTimeout() {
        if (timeoutDetecting) {
            return;
        }
        timeoutDetecting = true;
        ProbeManager.probe();
        timeoutDetecting = false;
    }

    /**
     * Sends the request to the configured quality URL as a Codec-encoded JSON body in UTF-8. On
     * HTTP 200 it returns the decoded reply, or the raw reply if decoding throws. A non-200 code
     * or any exception leaves the result as the empty string.
     */
    private String requestQualityController(String position) {

        String result = "";

        HttpURLConnection connection = null;
        try {

            // request the Controller
            String controllerUrl = ConfigProvider.getQualityUrl();
            Logger.i("request quality controller url:" + controllerUrl);

            connection = HttpConnections.openPost(controllerUrl);
            connection.setDoOutput(true);
            connection.connect();
            // os is sent as 1, with the SDK version, the requested quality, the device model and
            // the API level.
            JSONObject params = new JSONObject();
            params.put("openid", getOpenId());
            params.put("os", 1);
            params.put("version", sdkVersion);
            params.put("quality", position);
            params.put("model", Build.MODEL);
            params.put("platapi", Build.VERSION.SDK_INT);
            params.put("quality", position);
            Logger.i("request quality json:" + params.toString());
            String encodeData = Codec.encode(params.toString());
            byte[] data = encodeData.getBytes("UTF-8");
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(data);
            out.flush();
            out.close();

            // get reply from request controller
            if (connection.getResponseCode() == 200) {

                // The whole body is read in 1024-byte chunks until read returns -1, then decoded
                // as UTF-8.
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                output.close();
                input.close();

                byte[] bytes = output.toByteArray();
                String qualityStr = new String(bytes, "UTF-8");

                // Decode, fall back to the raw reply
                try {
                    result = Codec.decode(qualityStr);
                } catch (Exception e) {
                    result = qualityStr;
                    Logger.e("request quality controller error, msg:" + e.getMessage());
                    return result;
                }

                // save the quality string
                Logger.i("request quality controller result:" + result);
            } else {
                Logger.e("request quality controller response code error is:"
                        + connection.getResponseCode());
            }

        } catch (Exception e) {
            Logger.e("request quality controller error, msg:" + e.getMessage());
        } finally {
            // Disconnect runs on every path, including the early return after a decode failure.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Returns "-1" for any domain; the value fills the route slot of the connectivity string.
     */
    private String getRouteInfo(String domain) {
        return "-1";
    }


    /**
     * Dropped when there is no handler or login reporting is off. The extras are added on the
     * handler thread, after the messages already queued. A null map throws at toString and is only
     * logged.
     */
    public void addLoginParams(final Map<String, String> params) {
        try {
            Logger.d("executeGSDKAddCustomParamsInLogin:" + params.toString());
            if (handler == null || !reportEnabled) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LoginEventRecorder.addExtras(params);
                }
            });
        } catch (Exception e) {
            Logger.e("execute error:" + e.getMessage());
        }
    }

    /**
     * Sends event kind 1 with the tag using the application context; a null context is ignored.
     */
    public void reportEvent(Context context, String tag) {
        if (context == null) {
            return;
        }
        EventSender.send(1, context.getApplicationContext(), tag);
    }

    /**
     * Message 10 merges these params into customParams; MainHandler casts the map to HashMap.
     */
    public void addGameParams(Map<String, String> params) {
        try {
            Logger.d("executeGSDKAddCustomParamsInGame:" + params.toString());
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain();
            msg.what = 10;
            msg.obj = params;
            handler.sendMessage(msg);
        } catch (Exception e) {
            Logger.e("execute error:" + e.getMessage());
        }
    }

    /**
     * Message 7 leads to handlePay; the event is built even when no handler exists yet.
     */
    public void requestSetPay(int id, int tag, boolean status, String msg) {

        // THREAD__100
        PayEvent payEvent = new PayEvent(id, tag, status, msg);
        Message m = Message.obtain();
        m.what = 7;
        m.obj = payEvent;
        if (handler != null) {
            handler.sendMessage(m);
        }
    }

    /**
     * Recorded on the handler thread only while a handler exists and login reporting is on.
     */
    public void addCustomReport(final int stage, final boolean succeeded, final String content,
                                final boolean needAuthorize, final boolean finished) {
        if (handler != null && reportEnabled) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    LoginEventRecorder.record(stage, succeeded, finished, content, needAuthorize);
                }
            });
        }
    }

    /**
     * Message 4 makes MainHandler run handleQualityResponse, which does the blocking HTTP call on
     * the handler thread.
     */
    public void requestQualityCloud(String quality) {
        if(handler == null){
            return;
        }
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = quality;
        handler.sendMessage(msg);
    }

    /**
     * With netflowSwitch 0 the baseline keeps its old value, but endSession then reports netflow
     * as -1 anyway.
     */
    private void recordNetflowBaseline(GameConfigSnapshot config) {
        if (config.netflowSwitch > 0) {
            netflowBaseline = DeviceMetrics.getTrafficBytes();
        }
    }

    /**
     * Dispatch Start message
     */
    private void startSession(String zoneId) {
        // reset stops the old scheduler and clears its lists before new ones are created.
        if (started) {
            reset();
            started = false;
        }

        startTime = System.currentTimeMillis();

        pingSamples = new CopyOnWriteArrayList<>();
        jitterSamples = new CopyOnWriteArrayList<>();
        latencySamples = new CopyOnWriteArrayList<>();

        availMemSamples = new CopyOnWriteArrayList<>();
        memSamples = new CopyOnWriteArrayList<>();

        totalCpuSamples = new CopyOnWriteArrayList<>();
        cpuUsageSamples = new CopyOnWriteArrayList<>();
        cpuTempSamples = new CopyOnWriteArrayList<>();
        gpuTempSamples = new CopyOnWriteArrayList<>();
        gpuUsageSamples = new CopyOnWriteArrayList<>();

        deviceCountSamples = new CopyOnWriteArrayList<>();

        signalSamples = new CopyOnWriteArrayList<>();
        wifiRssiSamples = new CopyOnWriteArrayList<>();
        linkSpeedSamples = new CopyOnWriteArrayList<>();

        this.zoneId = zoneId;
        // A fresh map per session, so in-game params added before this start are discarded.
        customParams = new HashMap<>();

        // add config caller, report to server
        CloudConfigManager.ConfigResult configResult = CloudConfigManager.loadGameConfig(
                getOpenId(),
                platform,
                zoneId
        );
        GameCloudConfig cloudConfig = (GameCloudConfig) configResult.config;

        sessionConfig = cloudConfig.toApiConfig();
        Logger.d("[Rsp]" + sessionConfig.errorCode + "_" + sessionConfig.errorMessage
                + "_" + "GSDKStart");

        // Called after sessionConfig is set, so the observer's result reflects this session's
        // config.
        reportLoginResult("game", configResult);

        // With a nonzero errorCode no sampling is scheduled, yet started still becomes true;
        // endSession then returns early, and the next start resets.
        if (sessionConfig != null && sessionConfig.errorCode == 0) {

            // allocation executor
            scheduler = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                private AtomicInteger counter = new AtomicInteger(0);

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "gem-scheduled-" + counter.getAndIncrement());
                }
            });

            // These post messages 2 and 3, which run only after this startSession call returns.
            requestTraffic(sessionConfig);
            requestFpsReport(sessionConfig);

            // battery temperature sampling
            if (sessionConfig.batterySwitch > 0) {
                batteryStart = BatteryStats.getLevel();
                batteryMonitor = new BatteryTempTask(appContext);
                // Starts immediately, then repeats every batteryInterval milliseconds.
                scheduler.scheduleAtFixedRate(batteryMonitor, 0,
                        sessionConfig.batteryInterval, TimeUnit.MILLISECONDS);
            }

            // ping sampling
            long rate = sessionConfig.pingInterval;
            if (rate > 0 && sessionConfig.pingSwitch > 0) {
                // The tracker is kept even if it is not ready; it is then not scheduled, and
                // putPingStats reports -1.
                frameTracker = ProbeManager.createFrameTracker(sessionConfig.speedIp, sessionConfig.speedPort);
                if (FrameTracker.isReady(frameTracker)) {
                    scheduler.scheduleAtFixedRate(frameTracker, 0, rate,
                            TimeUnit.MILLISECONDS);
                }
            }

            rate = sessionConfig.perfInterval;
            if (rate > 0) {
                scheduler.scheduleAtFixedRate(new PerfSampler(sessionConfig), 0, rate,
                        TimeUnit.MILLISECONDS);
            }

            // Read once here and passed to WifiSampler, so a network change mid-session does not
            // change which wifi branch runs.
            int netType = WifiInfo.getConnType(appContext);
            if (sessionConfig.wifiSwitch > 0 && netType == 4) {
                deviceCount = -1;
                wifiNum = WifiInfo.getWifiNum(appContext);

                // Stays -1 if the gate delay lookup throws. The value goes into
                // deviceCountSamples, whose mean becomes gate_delay at the end.
                long delay = -1;
                try {
                    delay = DnsUtil.getGateDelay(appContext);
                } catch (Exception e1) {
                    //all error to -1
                }

                if (deviceCountSamples != null) {
                    deviceCountSamples.add(delay);
                }
            }

            rate = sessionConfig.wifiInterval;
            if (rate > 0) {
                // Fixed delay counts from the end of each run. The sampler is scheduled even with
                // wifiSwitch 0, so signal samples can still be taken on other connection types.
                scheduler.scheduleWithFixedDelay(new WifiSampler(sessionConfig, netType), 0, rate,
                        TimeUnit.MILLISECONDS);
            }
        }

        // Taken for every start, including failed-config ones; endSession diffs against it.
        packetStats = PacketStatsCollector.getStats();
        started = true;
    }

    /**
     * Runs on the handler thread for message 1. If no session is started, or its config is missing
     * or has a nonzero errorCode, it logs -1 and returns with all state left in place. Otherwise
     * it stops sampling, builds one gsdk_report_1 map from the samples and device data, sends the
     * list reports, and resets.
     */
    public void endSession(GameConfigSnapshot sessionConfig, FrameStats frameStats) {
        if (!started) {
            Logger.d("[Rsp]" + "-1" + "_" + "" + "_" + "GSDKEnd");
            return;
        }
        if (sessionConfig == null || sessionConfig.errorCode != 0) {
            Logger.d("[Rsp]" + "-1" + "_" + "" + "_" + "GSDKEnd");
            return;
        }

        Logger.d("[Rsp]" + "0" + "_" + "" + "_" + "GSDKEnd");

        // reset timeout detect
        timeoutDetecting = false;

        // set the scheduler shutdown
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }

        // Packet data diff
        PacketStatsCollector.PacketStats currentStats = PacketStatsCollector.getStats();
        // Per-session packet figures are current counters minus the start snapshot.
        PacketStatsCollector.PacketStats diffStats = PacketStatsCollector.diff(currentStats, packetStats);

        long now = System.currentTimeMillis();
        // The memory sample count is the divisor of the memory averages; the cpu averages are
        // divided by the counts of their own lists.
        int memCount = memSamples != null ? memSamples.size() : 0;
        String tag = GSDKPlatform.mTag;

        HashMap<String, String> extras = new HashMap<>();
        // Custom params go in first, so the fixed keys put afterward override any of the same
        // name.
        if (customParams != null) {
            extras.putAll(customParams);
            customParams.clear();
        }
        extras.put("version", sdkVersion);
        extras.put("zoneid", this.zoneId);

        // packet stats
        extras.put("wsndpkt", String.valueOf(diffStats.wifiSendPackets));
        extras.put("wrcvpkt", String.valueOf(diffStats.wifiRecvPackets));
        extras.put("wsnddrop", String.valueOf(diffStats.wifiSendDrop));
        extras.put("wrcvdrop", String.valueOf(diffStats.wifiRecvDrop));
        extras.put("wsnderr", String.valueOf(diffStats.wifiSendErrors));
        extras.put("wrcverr", String.valueOf(diffStats.wifiRecvErrors));

        extras.put("msndpkt", String.valueOf(diffStats.mobileSendPackets));
        extras.put("mrcvpkt", String.valueOf(diffStats.mobileRecvPackets));
        extras.put("msnddrop", String.valueOf(diffStats.mobileSendDrop));
        extras.put("mrcvdrop", String.valueOf(diffStats.mobileRecvDrop));
        extras.put("msnderr", String.valueOf(diffStats.mobileSendErrors));
        extras.put("mrcverr", String.valueOf(diffStats.mobileRecvErrors));

        // log for frame type
        if (sessionConfig.errorCode == 0 && sessionConfig.fpsSwitch > 0) {
            extras.put("fmin", String.valueOf(frameStats.minFps));
            extras.put("fmax", String.valueOf(frameStats.maxFps));
            extras.put("favg", String.valueOf(frameStats.avgFps));
            extras.put("fheavy", String.valueOf(frameStats.heavyFrames));
            extras.put("flight", String.valueOf(frameStats.lightFrames));
            extras.put("ftotal", String.valueOf(frameStats.totalFrames));
            extras.put("fcntx0", String.valueOf(frameStats.zeroFpsCount));
            extras.put("lfps1", String.valueOf(frameStats.lowFps1));
            extras.put("lfps2", String.valueOf(frameStats.lowFps2));
            extras.put("lfps3", String.valueOf(frameStats.lowFps3));
        } else {
            extras.put("fmin", "-1");
            extras.put("fmax", "-1");
            extras.put("favg", "-1");
            extras.put("fheavy", "-1");
            extras.put("flight", "-1");
            extras.put("ftotal", "-1");
            extras.put("fcntx0", "-1");
            extras.put("lfps1", "-1");
            extras.put("lfps2", "-1");
            extras.put("lfps3", "-1");
        }
        extras.put("tag", tag);

        // Both are in seconds; start 1,000,000 ms and now 1,125,400 ms give time "125".
        String end_time = String.valueOf(now / 1000);
        String time = String.valueOf((now - startTime) / 1000);
        extras.put("etime", end_time);
        extras.put("time", time);

        // log for ping
        putPingStats(sessionConfig, extras);

        // -1 starting values mean an empty memory list reports max_mem, start_mem and end_mem as
        // -1.
        long totalMemForMax = -1;
        long memAvg;
        long memAvailAvg;
        long memStart = -1;
        long memEnd = -1;

        // log for memory
        if (sessionConfig.errorCode == 0 && sessionConfig.memSwitch > 0) {
            memAvg = 0;
            memAvailAvg = 0;

            if (memSamples != null) {
                // max process memory
                for (Long mem : memSamples) {
                    if (mem > totalMemForMax) {
                        totalMemForMax = mem;
                    }
                }

                if (memSamples.size() >= 1) {
                    memStart = memSamples.get(0);
                    memEnd = memSamples.get(memSamples.size() - 1);
                }

                for (int i = 0; i < memSamples.size(); ++i) {
                    memAvg += memSamples.get(i);
                }
            }

            if (availMemSamples != null) {
                for (int i = 0; i < availMemSamples.size(); ++i) {
                    memAvailAvg += availMemSamples.get(i);
                }
            }

            // Rounded means: memory samples 100, 101 and 103 sum to 304, and 304 / 3 = 101.33
            // rounds to 101.
            if (memCount != 0) {
                memAvg = Math.round((double) memAvg / memCount);
                memAvailAvg = Math.round((double) memAvailAvg / memCount);
            } else {
                memAvg = 0;
                memAvailAvg = 0;
            }

            extras.put("mem", String.valueOf(memAvg));
            extras.put("availmem", String.valueOf(memAvailAvg));
            extras.put("max_mem", String.valueOf(totalMemForMax));
            extras.put("start_mem", String.valueOf(memStart));
            extras.put("end_mem", String.valueOf(memEnd));
        } else {
            extras.put("mem", "-1");
            extras.put("availmem", "-1");
            extras.put("max_mem", "-1");
            extras.put("start_mem", "-1");
            extras.put("end_mem", "-1");
        }

        // Stays -1 when the cpu switch is off or no GPU usage samples exist.
        long avgGpu = -1;
        // log for cpu
        if (sessionConfig.errorCode == 0 && sessionConfig.cpuSwitch > 0) {
            long avgCpuAppRate = 0;
            long avgCpuTotalRate = 0;
            long cpuMaxTemp = -1;
            long cpuAvgTemp = -1;
            long gpuAvgTemp = -1;
            long gpuMaxTemp = -1;

            // cpu usage
            if (cpuUsageSamples != null) {
                for (int i = 0; i < cpuUsageSamples.size(); i++) {
                    avgCpuAppRate += cpuUsageSamples.get(i);
                }
            }

            if (totalCpuSamples != null) {
                for (int i = 0; i < totalCpuSamples.size(); i++) {
                    avgCpuTotalRate += totalCpuSamples.get(i);
                }
            }

            // PerfSampler fills the app and total CPU lists in the same run, and both means are
            // rounded.
            if (cpuUsageSamples != null && cpuUsageSamples.size() != 0) {
                avgCpuAppRate = Math.round((double) avgCpuAppRate / cpuUsageSamples.size());
                avgCpuTotalRate = Math.round((double) avgCpuTotalRate / totalCpuSamples.size());
            } else {
                avgCpuAppRate = 0;
                avgCpuTotalRate = 0;
            }

            // Max and truncated integer mean: readings 40, 45 and 46 give max 46 and mean 131 / 3
            // = 43.
            if (cpuTempSamples != null && cpuTempSamples.size() != 0) {
                cpuMaxTemp = cpuTempSamples.get(0);
                long total = 0;
                for (Long temp : cpuTempSamples) {
                    if (temp > cpuMaxTemp) {
                        cpuMaxTemp = temp;
                    }
                    total += temp;
                }
                cpuAvgTemp = total / cpuTempSamples.size();
            }

            if (gpuTempSamples != null && gpuTempSamples.size() != 0) {
                gpuMaxTemp = gpuTempSamples.get(0);
                long total = 0;
                for (Long temp : gpuTempSamples) {
                    if (temp > gpuMaxTemp) {
                        gpuMaxTemp = temp;
                    }
                    total += temp;
                }
                gpuAvgTemp = total / gpuTempSamples.size();
            }

            if (gpuUsageSamples != null && gpuUsageSamples.size() != 0) {
                long total = 0;
                for (Long usage : gpuUsageSamples) {
                    total += usage;
                }
                avgGpu = total / gpuUsageSamples.size();
            }

            // Both CPU means are clamped into 0 to 10000 before reporting.
            extras.put("cpu", String.valueOf(clampCpuValue(avgCpuAppRate)));
            extras.put("totcpu", String.valueOf(clampCpuValue(avgCpuTotalRate)));
            extras.put("cpu_temp_max", String.valueOf(cpuMaxTemp));
            extras.put("cpu_temp_avg", String.valueOf(cpuAvgTemp));
            extras.put("gpu_temp_avg", String.valueOf(gpuAvgTemp));
            extras.put("gpu_temp_max", String.valueOf(gpuMaxTemp));
            extras.put("gpu", String.valueOf(avgGpu));
        } else {
            extras.put("cpu", "-1");
            extras.put("totcpu", "-1");
            extras.put("cpu_temp_max", "-1");
            extras.put("cpu_temp_avg", "-1");
            extras.put("gpu_temp_avg", "-1");
            extras.put("gpu_temp_max", "-1");
            extras.put("gpu", "-1");
        }

        // log battery
        if (sessionConfig.errorCode == 0 && sessionConfig.batterySwitch > 0) {
            int batteryEnd = BatteryStats.getLevel();
            // Drain is start minus end: 80 and 72 give 8, and a -1 on either side gives -1.
            int totalBattery = batteryStart != -1 && batteryEnd != -1 ? batteryStart - batteryEnd : -1;
            extras.put("battery", String.valueOf(totalBattery));
            extras.put("start_battery", String.valueOf(batteryStart));
            extras.put("end_battery", String.valueOf(batteryEnd));
            extras.put("bt", String.valueOf(DeviceMetrics.getBatteryTemperature(appContext)));
            extras.put("bs", String.valueOf(BatteryStats.getStatus()));

            if (batteryMonitor != null) {
                // Peak from the battery task, read after the scheduler was stopped; the monitor is
                // then dropped.
                extras.put("max_battery_temp", String.valueOf(batteryMonitor.tracker.get()));
                batteryMonitor = null;
            } else {
                extras.put("max_battery_temp", "-1");
            }
        } else {
            extras.put("battery", "-1");
            extras.put("start_battery", "-1");
            extras.put("end_battery", "-1");
            extras.put("bt", "-1");
            extras.put("bs", "-1");
            extras.put("max_battery_temp", "-1");
        }

        // log total netflow
        if (sessionConfig.errorCode == 0 && sessionConfig.netflowSwitch > 0) {
            // Bytes since the baseline, in whole KiB.
            extras.put("netflow", String.valueOf((DeviceMetrics.getTrafficBytes() - netflowBaseline) / 1024));
        } else {
            extras.put("netflow", "-1");
        }

        // log for wifi
        if (sessionConfig.errorCode == 0 && sessionConfig.wifiSwitch > 0) {
            long wifiSpeedAvg = -1;
            long linkSpeedSum = 0;
            // Integer mean of the gate delay samples, stored in the static gateDelay.
            if (deviceCountSamples != null && deviceCountSamples.size() != 0) {
                int deviceDelay = 0;
                for (int i = 0; i < deviceCountSamples.size(); i++) {
                    deviceDelay += deviceCountSamples.get(i);
                }
                gateDelay = deviceDelay / deviceCountSamples.size();
            }

            extras.put("devices", String.valueOf(deviceCount));
            extras.put("wifi_num", String.valueOf(wifiNum));
            extras.put("wifi_rssi", String.valueOf(wifiRssi));

            // Integer mean of the link speed samples, or -1 when there are none.
            if (linkSpeedSamples != null && linkSpeedSamples.size() != 0) {
                for (int i = 0; i < linkSpeedSamples.size(); i++) {
                    linkSpeedSum += linkSpeedSamples.get(i);
                }
                wifiSpeedAvg = linkSpeedSum / linkSpeedSamples.size();
            }

            extras.put("wifi_speed", String.valueOf(wifiSpeedAvg));
            extras.put("gate_delay", String.valueOf(gateDelay));
        } else {
            extras.put("devices", "-1");
            extras.put("wifi_num", "-1");
            extras.put("wifi_rssi", "-1");
            extras.put("wifi_speed", "-1");
            extras.put("gate_delay", "-1");
        }

        // log for mobile signal
        if (signalSamples != null && signalSamples.size() != 0) {
            int signalAvg = 0;
            for (int i = 0; i < signalSamples.size(); i++) {
                signalAvg += signalSamples.get(i);
            }
            extras.put("signal_level", String.valueOf(signalAvg / signalSamples.size()));
        } else {
            extras.put("signal_level", "-1");
        }

        // log for networkType
        extras.put("xg", WifiInfo.getXg(appContext));

        // log for roomIp
        String roomIp = GSDKPlatform.mRoomIp;
        if (roomIp != null) {
            extras.put("roomip", roomIp);
        } else {
            extras.put("roomip", "-1");
        }

        // log for speedIp
        if (sessionConfig.errorCode == 0) {
            extras.put("speedip", sessionConfig.speedIp);
        } else {
            extras.put("speedip", "-1");
        }

        extras.put("gpu_model", DeviceInfo.gpuModel);
        extras.put("cpu_model", DeviceInfo.hardwareName);
        extras.put("cpu_core", DeviceInfo.coreCount);
        extras.put("cpu_freq", DeviceInfo.cpuFreq);
        extras.put("manufacturer", Build.MANUFACTURER);
        extras.put("brand", Build.BRAND);
        extras.put("model", Build.MODEL);
        extras.put("resolution", DeviceInfo.resolution);

        long freeStorage = DeviceMetrics.getFreeStorage(getContext());
        extras.put("total_storage", DeviceInfo.totalStorage);
        extras.put("free_storage", String.valueOf(freeStorage));
        extras.put("totalmem", DeviceInfo.totalMemory);
        extras.put("ldns", DnsUtil.getLdns(appContext));

        // The summary is sent before the list reports, and both come before reset clears the
        // lists.
        reportData("gsdk_report_1", extras);

        // log the process's list
        reportGsdkLists(sessionConfig, tag, time, end_time, frameStats);

        // reset the sample lists
        reset();
        started = false;
    }

    /**
     * Only for errorCode 0, pingSwitch > 0 and a ready tracker. pheavy counts adjacent pairs whose
     * rise is at least 100, and pcntx00 counts samples above pingThreshold. Example: samples 50,
     * 160, 170 with threshold 150 give pheavy 1 (110, then 10) and pcntx00 2. plost is samples
     * minus delivered.
     */
    private void putPingStats(GameConfigSnapshot config, HashMap<String, String> extras) {
        if (config.errorCode == 0 && config.pingSwitch > 0 && FrameTracker.isReady(frameTracker)) {
            List<Short> samples = frameTracker.getSamples();

            long heavyCount = 0;
            long contextZeroCount = 0;
            // Stops one short because each step compares a sample with the next; the last sample's
            // threshold check happens below.
            for (int i = 0; i < samples.size() - 1; i++) {
                int delay = samples.get(i + 1) - samples.get(i);
                if (delay >= 100) {
                    heavyCount++;
                }
                if (samples.get(i) > config.pingThreshold) {
                    contextZeroCount++;
                }
            }

            if (samples.size() > 0 &&
                    samples.get(samples.size() - 1) > config.pingThreshold) {
                contextZeroCount++;
            }

            if (samples.isEmpty()) {
                extras.put("pmin", "-1");
                extras.put("pmax", "-1");
            } else {
                extras.put("pmin", String.valueOf(Collections.min(samples)));
                extras.put("pmax", String.valueOf(Collections.max(samples)));
            }
            extras.put("pavg", String.valueOf(frameTracker.getAverage()));
            extras.put("pheavy", String.valueOf(heavyCount));
            extras.put("plost", String.valueOf(frameTracker.getSamples().size() - frameTracker.getDelivered().size()));
            extras.put("ptotal", String.valueOf(frameTracker.getSamples().size()));
            extras.put("pcntx00", String.valueOf(contextZeroCount));
        } else {
            extras.put("pmin", "-1");
            extras.put("pmax", "-1");
            extras.put("pavg", "-1");
            extras.put("pheavy", "-1");
            extras.put("plost", "-1");
            extras.put("ptotal", "-1");
            extras.put("pcntx00", "-1");
        }
    }

    // set the quality report list
    private void reportGsdkLists(GameConfigSnapshot config, String tag, String time,
                                 String end_time, FrameStats frameStats) {
        try {

            // log for cpu list
            if (config.cpuSwitch == 2) {
                HashMap<String, String> cpuList = new HashMap<>();
                cpuList.put("tag", tag);
                cpuList.put("time", time);
                cpuList.put("etime", end_time);
                String listCpu = "";

                // max list size is 45
                int listNum = 0;
                if (cpuUsageSamples != null && cpuUsageSamples.size() != 0) {
                    for (long cpu : cpuUsageSamples) {
                        // The check ignores the trailing comma: a 1020-character chunk plus a
                        // 3-digit value (1023) is still appended, giving 1025 characters.
                        if (listCpu.length() + String.valueOf(cpu).length() > 1024) {
                            cpuList.put("list" + listNum, listCpu);
                            listCpu = String.valueOf(cpu) + ",";
                            listNum += 1;
                        } else {
                            listCpu += String.valueOf(cpu) + ",";
                        }
                        // After list45 is stored and a new chunk begins, listNum becomes 46 and
                        // the loop breaks; that last chunk is dropped by the condition below.
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listCpu.length() > 0 && listNum <= 45) {
                        cpuList.put("list" + listNum, listCpu);
                    }
                } else {
                    cpuList.put("list", "");
                }
                cpuList.put("listname", "cpu_list");
                cpuList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", cpuList);

                // log for cpu temperature list
                HashMap<String, String> tempList = new HashMap<>();
                tempList.put("tag", tag);
                tempList.put("time", time);
                tempList.put("etime", end_time);
                String listTemp = "";
                listNum = 0;
                if (cpuTempSamples != null && cpuTempSamples.size() != 0) {
                    for (long temp : cpuTempSamples) {
                        if (listTemp.length() + String.valueOf(temp).length() > 1024) {
                            tempList.put("list" + listNum, listTemp);
                            listTemp = String.valueOf(temp) + ",";
                            listNum += 1;
                        } else {
                            listTemp += String.valueOf(temp) + ",";
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listTemp.length() > 0 && listNum <= 45) {
                        tempList.put("list" + listNum, listTemp);
                    }
                } else {
                    tempList.put("list", "");
                }
                tempList.put("listname", "cpu_temp_list");
                tempList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", tempList);

                // log for gpu temperature list
                HashMap<String, String> gpuTempList = new HashMap<>();
                gpuTempList.put("tag", tag);
                gpuTempList.put("time", time);
                gpuTempList.put("etime", end_time);
                String listGpuTemp = "";
                listNum = 0;
                if (gpuTempSamples != null && gpuTempSamples.size() != 0) {
                    for (long temp : gpuTempSamples) {
                        if (listGpuTemp.length() + String.valueOf(temp).length() > 1024) {
                            gpuTempList.put("list" + listNum, listGpuTemp);
                            listGpuTemp = String.valueOf(temp) + ",";
                            listNum += 1;
                        } else {
                            listGpuTemp += String.valueOf(temp) + ",";
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listGpuTemp.length() > 0 && listNum <= 45) {
                        gpuTempList.put("list" + listNum, listGpuTemp);
                    }
                } else {
                    gpuTempList.put("list", "");
                }
                gpuTempList.put("listname", "gpu_temp_list");
                gpuTempList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", gpuTempList);

                // log for gpu usage list
                HashMap<String, String> gpuUseList = new HashMap<>();
                gpuUseList.put("tag", tag);
                gpuUseList.put("time", time);
                gpuUseList.put("etime", end_time);
                String listGpuuse = "";
                listNum = 0;
                if (gpuUsageSamples != null && gpuUsageSamples.size() != 0) {
                    for (long temp : gpuUsageSamples) {
                        if (listGpuuse.length() + String.valueOf(temp).length() > 1024) {
                            gpuUseList.put("list" + listNum, listGpuuse);
                            listGpuuse = String.valueOf(temp) + ",";
                            listNum += 1;
                        } else {
                            listGpuuse += String.valueOf(temp) + ",";
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listGpuuse.length() > 0 && listNum <= 45) {
                        gpuUseList.put("list" + listNum, listGpuuse);
                    }
                } else {
                    gpuUseList.put("list", "");
                }
                gpuUseList.put("listname", "gpu_usage_list");
                gpuUseList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", gpuUseList);
            }

            // log for memory list
            if (config.memSwitch == 2) {
                // Memory list, sent only when memSwitch is 2, chunked the same way over
                // memSamples.
                HashMap<String, String> memList = new HashMap<>();
                memList.put("tag", tag);
                memList.put("time", time);
                memList.put("etime", end_time);
                String listMem = "";

                // max list size is 45
                int listNum = 0;
                if (memSamples != null && memSamples.size() != 0) {
                    for (long mem : memSamples) {
                        if (listMem.length() + String.valueOf(mem).length() > 1024) {
                            memList.put("list" + listNum, listMem);
                            listMem = String.valueOf(mem) + ",";
                            listNum += 1;
                        } else {
                            listMem += String.valueOf(mem) + ",";
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listMem.length() > 0 && listNum <= 45) {
                        memList.put("list" + listNum, listMem);
                    }
                } else {
                    memList.put("list", "");
                }
                memList.put("listname", "mem_list");
                memList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", memList);
            }

            // log for udp list
            if (config.pingSwitch == 2) {

                // Ping samples come from the tracker, which may be the EMPTY sentinel.
                HashMap<String, String> udpList = new HashMap<>();
                udpList.put("tag", tag);
                udpList.put("time", time);
                udpList.put("etime", end_time);
                List<Short> samples = frameTracker.getSamples();
                String listProbe = "";
                int listNum = 0;
                if (samples != null && samples.size() != 0) {
                    for (short sample : samples) {
                        if (listProbe.length() + String.valueOf(sample).length() > 1024) {
                            udpList.put("list" + listNum, listProbe);
                            listProbe = String.valueOf(sample) + ",";
                            listNum += 1;
                        } else {
                            listProbe += String.valueOf(sample) + ",";
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listProbe.length() > 0 && listNum <= 45) {
                        udpList.put("list" + listNum, listProbe);
                    }
                } else {
                    udpList.put("list", "");
                }
                udpList.put("listname", "udp_list");
                udpList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", udpList);

                // log for signal_list
                HashMap<String, String> signalList = new HashMap<>();
                signalList.put("tag", tag);
                signalList.put("time", time);
                signalList.put("etime", end_time);
                String listSignal = "";
                listNum = 0;
                if (wifiRssiSamples != null && wifiRssiSamples.size() != 0) {
                    for (long temp : wifiRssiSamples) {
                        if (listSignal.length() + String.valueOf(temp).length() > 1024) {
                            signalList.put("list" + listNum, listSignal);
                            listSignal = String.valueOf(temp) + ",";
                            listNum += 1;
                        } else {
                            listSignal += String.valueOf(temp) + ",";
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listSignal.length() > 0 && listNum <= 45) {
                        signalList.put("list" + listNum, listSignal);
                    }
                } else {
                    signalList.put("list", "");
                }
                signalList.put("listname", "signal_list");
                signalList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", signalList);

                // log for link_speed_list
                HashMap<String, String> speedList = new HashMap<>();
                speedList.put("tag", tag);
                speedList.put("time", time);
                speedList.put("etime", end_time);
                String listSpeed = "";
                listNum = 0;
                if (linkSpeedSamples != null && linkSpeedSamples.size() != 0) {
                    for (long temp : linkSpeedSamples) {
                        if (listSpeed.length() + String.valueOf(temp).length() > 1024) {
                            speedList.put("list" + listNum, listSpeed);
                            listSpeed = String.valueOf(temp) + ",";
                            listNum += 1;
                        } else {
                            listSpeed += String.valueOf(temp) + ",";
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listSpeed.length() > 0 && listNum <= 45) {
                        speedList.put("list" + listNum, listSpeed);
                    }
                } else {
                    speedList.put("list", "");
                }
                speedList.put("listname", "link_speed_list");
                speedList.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", speedList);

            }

            // log for frame list
            if (config.fpsSwitch == 2) {
                // The caller's fpsList is split only if it contains a comma. A single value with
                // no comma ends up as an empty list entry.
                HashMap<String, String> frameMap = new HashMap<>();
                frameMap.put("tag", tag);
                frameMap.put("time", time);
                frameMap.put("etime", end_time);
                StringBuilder listFps = new StringBuilder();
                String[] frames = null;
                // max list size is 45
                int listNum = 0;
                if (frameStats.fpsList != null && frameStats.fpsList.contains(",")) {
                    frames = frameStats.fpsList.split(",");
                }

                if (frames != null && frames.length != 0) {
                    for (String frame : frames) {
                        if (listFps.length() + frame.length() > 1024) {
                            frameMap.put("list" + listNum, listFps.toString());
                            listFps = new StringBuilder(frame + ",");
                            listNum += 1;
                        } else {
                            listFps.append(frame).append(",");
                        }
                        if (listNum > 45) {
                            break;
                        }
                    }
                    // less than 1024
                    if (listFps.length() > 0 && listNum <= 45) {
                        frameMap.put("list" + listNum, listFps.toString());
                    }
                } else {
                    frameMap.put("list", listFps.toString());
                }
                frameMap.put("listname", "fps_list");
                frameMap.put("xg", WifiInfo.getXg(appContext));
                reportData("gsdk_report_eventList", frameMap);
            }
        } catch (Exception e) {
            Logger.e("reportGsdkList error:" + e.getMessage());
        }
    }

    /**
     * Runs on the handler thread for message 7. Every stage except PayStart is stored under its
     * tag with status id_status_msg and the time since the previous pay event. Every event then
     * restarts the clock. A failed event or a PayDone stage triggers reportPay. Example: a start
     * at t=1000 and a tag-1 event at t=1350 store record "1" with elapsed 350.
     */
    private void handlePay(PayEvent payEvent) {
        if (payEvent == null || !payTrackingEnabled || payRecords == null) {
            return;
        }

        // store pay parameters
        long now = System.currentTimeMillis();
        PayStage stage = null;
        try {
            Logger.i("setPay id:" + payEvent.id + ",tag:" + payEvent.tag + ",status:" +
                    payEvent.status + ",msg:" + payEvent.msg);
            // An unknown tag leaves stage null, so the event is stored as a non-start stage.
            stage = PayStage.fromCode(payEvent.tag);
        } catch (Exception e) {
            Logger.e("gsdk setPay enum error:" + e.getMessage());
        }

        // assign non-start stage paytask
        if (stage != PayStage.PayStart) {
            String status = payEvent.id + "_" + payEvent.status + "_" + payEvent.msg;
            long elapsed = now - lastPayTime;
            PayRecord payRecord = new PayRecord(payEvent.tag, status, elapsed);
            payRecords.put(String.valueOf(payEvent.tag), payRecord);
        }

        // reset the pay start time
        lastPayTime = now;

        // report at once when pay failed or done
        if (payEvent.status == false || stage == PayStage.PayDone) {
            reportPay(payEvent);
        }
    }

    /**
     * Builds s1/t1 and s2/t2, plus sN/tN for every other stored tag, sends them as
     * gsdk_report_pay, and clears the records. If the triggering tag is 1 or 2 and its record is
     * missing, the exception is swallowed: nothing is sent and the records are kept.
     */
    private void reportPay(PayEvent pr) {
        if (payRecords == null) {
            return;
        }

        try {
            // report pay event
            HashMap<String, String> extras = new HashMap<>();
            if (pr.tag == 1) {
                extras.put("s1", payRecords.get("1").status);
                extras.put("t1", String.valueOf(payRecords.get("1").elapsedMs));
                extras.put("s2", "-1");
                extras.put("t2", "-1");
            } else if (pr.tag == 2) {
                if (payRecords.containsKey("1")) {
                    extras.put("s1", payRecords.get("1").status);
                    extras.put("t1", String.valueOf(payRecords.get("1").elapsedMs));
                } else {
                    extras.put("s1", "-1");
                    extras.put("t1", "-1");
                }
                extras.put("s2", payRecords.get("2").status);
                extras.put("t2", String.valueOf(payRecords.get("2").elapsedMs));
            } else {
                if (payRecords.containsKey("1")) {
                    extras.put("s1", payRecords.get("1").status);
                    extras.put("t1", String.valueOf(payRecords.get("1").elapsedMs));
                } else {
                    extras.put("s1", "-1");
                    extras.put("t1", "-1");
                }
                if (payRecords.containsKey("2")) {
                    extras.put("s2", payRecords.get("2").status);
                    extras.put("t2", String.valueOf(payRecords.get("2").elapsedMs));
                } else {
                    extras.put("s2", "-1");
                    extras.put("t2", "-1");
                }
            }
            // Records for tags other than 1 and 2 are added under their own keys.
            for (Map.Entry<String, PayRecord> entry : payRecords.entrySet()) {
                String key = entry.getKey();
                PayRecord value = entry.getValue();
                if (!key.equals("1") && !key.equals("2")) {
                    extras.put("s" + key, value.status);
                    extras.put("t" + key, String.valueOf(value.elapsedMs));
                }
            }
            reportData("gsdk_report_pay", extras);

            if (payRecords != null) {
                payRecords.clear();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Negative values become 0, and values above 10000 become 10000: 12345 gives 10000 and -5
     * gives 0.
     */
    private int clampCpuValue(long value) {
        long realValue = 0;
        if (value >= 0) {
            realValue = value > 10000 ? 10000 : value;
        }
        return (int) realValue;
    }

    /**
     * Sends the start callback string
     * errorCode|errorMessage|streamDelay|fpsAvgLevel|fpsHeavyLevel|pps|stallDuration. With
     * fpsSwitch 0, the last five fields are 0. Example: code 0, message ok and values 100, 30, 20,
     * 5, 200 give "0|ok|100|30|20|5|200".
     */
    private void sendFpsEvent(GameConfigSnapshot config) {
        if (config == null) {
            return;
        }

        int enableFps = config.fpsSwitch;
        int errorCode = config.errorCode;
        int streamDelay = config.streamDelay;
        int fpsAvgLevel = config.fpsAvgLevel;
        int fpsHeavyLevel = config.fpsHeavyLevel;
        int pps = config.pps;
        int stallDuration = config.stallDuration;
        String errorMessage = config.errorMessage;

        String fpsData;

        if (enableFps > 0) {
            fpsData = errorCode + "|" + errorMessage + "|"
                    + streamDelay + "|" + fpsAvgLevel + "|"
                    + fpsHeavyLevel + "|" + pps + "|"
                    + stallDuration;
        } else {
            fpsData = errorCode + "|" + errorMessage + "|"
                    + "0" + "|" + "0" + "|"
                    + "0" + "|" + "0" + "|"
                    + "0";
        }

        GameMessageChannel channel = GameMessageChannel.getInstance();
        // The callback method name depends on the channel type; other channel types get SendInfo
        // with an extra true flag.
        if (channel instanceof GameMessageChannel.UnityChannel) {
            channel.send(new MethodInfo("GSDKStartCallback", fpsData));
        } else {
            channel.send(new MethodInfo("SendInfo", fpsData, true));
        }
    }

    /**
     * Every report in this class goes out as EventReporter kind 3 with its event type name.
     */
    private static void reportData(String type, Map<String, String> params) {
        EventReporter.report(3, type, params);
    }

    /**
     * Blocks on the HTTP request, then forwards suggest_quality only when errno is 0 and switch is
     * 1. An empty or non-JSON reply throws JSONException, which is ignored.
     */
    private void handleQualityResponse(String position) {
        String quality = requestQualityController(position);
        Logger.i("request quality controller result is:" + quality);
        try {
            JSONObject jsonObject = new JSONObject(quality);
            int errno = jsonObject.optInt("errno", -1);
            int controllerEnable = jsonObject.optInt("switch", -1);
            if (errno == 0 && controllerEnable == 1) {
                String suggestQuality = jsonObject.optString("suggest_quality",
                        "-1_-1_-1_-1_-1_-1");
                Logger.i("request quality controller suggestQuality is:"
                        + suggestQuality);
                GameMessageChannel channel = GameMessageChannel.getInstance();
                if (channel instanceof GameMessageChannel.UnityChannel) {
                    channel.send(new MethodInfo("GSDKQualityCallback", suggestQuality));
                } else {
                    channel.send(new MethodInfo("SendQualityInfo", suggestQuality, true));
                }
            }
        } catch (JSONException ignored) {
        }
    }

    /**
     * Replaces any earlier observer; null turns the callback off.
     */
    public void setEventObserver(IEventObserver listener) {
        eventObserver = listener;
    }

    private void reportLoginResult(String type, CloudConfigManager.ConfigResult ret) {
        // version is sent as rcr and errorMessage as errMsg. status is sent unchanged as isCache,
        // unlike the inverted isCache in handleLoginResponse.
        String version = ret.version;
        int status = ret.status;
        String message = ret.errorMessage;

        HashMap<String, String> extras = new HashMap<>();
        extras.put("request", type);
        extras.put("rcr", version);
        extras.put("isCache", String.valueOf(status));
        extras.put("errMsg", message);

        reportData("gsdk_report_0", extras);

        // result is true only for status 0 or 1 with a current sessionConfig whose errorCode is 0;
        // from handleLoginResponse outside a session, sessionConfig is null and result is false.
        if (eventObserver != null) {
            boolean result = false;

            if ((status == 0 ||
                    1 == status) && sessionConfig != null && sessionConfig.errorCode == 0) {
                result = true;
            }

            eventObserver.onEvent(new Event("GetPVPConfig", true, "getPVPConfig",
                    "", result, version));
        }
    }

    /**
     * Returns host_delay_ip_route_port_status, where delay is only the DNS lookup time in ms and
     * status says whether the TCP connect succeeded within 3000 ms. A null or empty host gives
     * "-1_-1_-1_-1_port_-1", with port 0 shown as -1. Example: a 12 ms lookup and a successful
     * connect on 443 give host_12_resolvedIp_-1_443_true.
     */
    private String measureSocketConnectivity(String host, int port) {
        if (host == null || host.length() == 0) {
            return "-1_-1_-1_-1_" + (port == 0 ? -1 : port) + "_-1";
        }

        // Get Socket connectivity
        Socket socket = new Socket();
        String ip = "-1";
        long delay = -1;
        boolean status = false;
        String route = getRouteInfo(host);

        try {
            long start = System.currentTimeMillis();
            ip = InetAddress.getByName(host).getHostAddress();
            long end = System.currentTimeMillis();
            delay = end - start;

            // TCP 3-way
            int timeout = 3000;
            // Connects by host name, so InetSocketAddress does its own lookup and does not reuse
            // the resolved ip.
            socket.connect(new InetSocketAddress(host, port), timeout);

            // TCP established success
            if (!socket.isClosed() && socket.isConnected()) {
                status = true;
            }
            socket.close();
        } catch (Exception e) {
            Logger.w("getSocketConnectivity error:" + e.getMessage());
        } finally {
            try {
                // Closes the socket on both the success and exception paths.
                socket.close();
            } catch (IOException e) {
                Logger.w("getSocketConnectivity close socket error:" + e.getMessage());
            }
        }

        return host + "_" + delay + "_" + ip + "_" + route + "_" + port + "_" + status;
    }

    /**
     * Copies the switches at construction. Each run appends one reading to each enabled list; the
     * memory lists are not null-checked because startSession creates them before scheduling.
     */
    static class PerfSampler implements Runnable {
        private int memSwitch;
        private int cpuSwitch;

        public PerfSampler(GameConfigSnapshot config) {
            this.memSwitch = config.memSwitch;
            this.cpuSwitch = config.cpuSwitch;
        }

        @Override
        public void run() {
            if (this.memSwitch > 0) {
                long avail = DeviceMetrics.getAvailableMemory(appContext);
                availMemSamples.add(avail);

                long total = DeviceMetrics.getProcessMemory(appContext);
                memSamples.add(total);
            }
            if (cpuSwitch > 0) {

                if (totalCpuSamples != null) {
                    long realCpuRate = (long) DeviceMetrics.getTotalCpuUsage();
                    totalCpuSamples.add(realCpuRate);
                }

                if (cpuUsageSamples != null) {
                    long appCpuRate = (long) DeviceMetrics.getAppCpuUsage();
                    cpuUsageSamples.add(appCpuRate);
                }

                if (cpuTempSamples != null) {
                    long cpuTemp = DeviceMetrics.getCpuTemperature();
                    cpuTempSamples.add(cpuTemp);
                }

                if (gpuTempSamples != null) {
                    long gpuTemp = DeviceMetrics.getGpuTemperature();
                    gpuTempSamples.add(gpuTemp);
                }

                if (gpuUsageSamples != null) {
                    long gpuUtilization = DeviceMetrics.getGpuUsage();
                    gpuUsageSamples.add(gpuUtilization);
                }
            }
        }
    }

    /**
     * With wifiSwitch on and connection type 4, each run records RSSI, in both the static field
     * and the list, plus the link speed. Otherwise, when WifiInfo.isWifiConnected is true and the
     * type is not 4, the signal level goes into both signalSamples and wifiRssiSamples.
     */
    static class WifiSampler implements Runnable {
        private int wifiSwitch;
        private int networkType;

        public WifiSampler(GameConfigSnapshot config, int netType) {
            this.wifiSwitch = config.wifiSwitch;
            this.networkType = netType;
        }

        @Override
        public void run() {
            if (wifiSwitch > 0 && networkType == 4) {
                wifiRssi = WifiInfo.getWifiRssi(appContext);
                if (wifiRssiSamples != null) {
                    wifiRssiSamples.add((long) wifiRssi);
                }

                if (linkSpeedSamples != null) {
                    long linkSpeed = WifiInfo.getLinkSpeed(appContext);
                    linkSpeedSamples.add(linkSpeed);
                }
            } else if (WifiInfo.isWifiConnected(appContext) && networkType != 4) {
                long signal = WifiInfo.getSignalLevel();
                if (signalSamples != null) {
                    signalSamples.add(signal);
                }
                if (wifiRssiSamples != null) {
                    wifiRssiSamples.add(signal);
                }
            }
        }
    }

    /**
     * Inner class, so it can call the session methods directly. Codes: 0 start, 1 end, 2 traffic
     * baseline, 3 FPS callback, 4 quality, 5 login config, 7 pay, 9 timeout probe, 10 custom
     * params; other codes are ignored. Any Throwable is logged so the thread keeps serving later
     * messages.
     */
    class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0: {

                        String zoneId;
                        Logger.d("Post MSG_GSDK_START");

                        StartRequest request = (StartRequest) msg.obj;
                        zoneId = request.zoneId;
                        startSession(zoneId);
                        break;
                    }
                    case 3: {
                        Logger.d("Post MSG_GSDK_START_FPS");
                        sendFpsEvent((GameConfigSnapshot) msg.obj);
                        break;
                    }
                    case 1: {
                        Logger.d("Post MSG_GSDK_END");

                        FrameStats stats = (FrameStats) msg.obj;
                        // FrameStats comes from the message, but the config is the sessionConfig
                        // field of the running session.
                        endSession(sessionConfig, stats);
                        break;
                    }
                    case 2: {

                        Logger.d("Post MSG_GSDK_START_TRAFFIC");

                        GameConfigSnapshot config = (GameConfigSnapshot) msg.obj;
                        recordNetflowBaseline(config);
                        break;

                    }

                    case 7: {

                        Logger.d("Post MSG_GSDK_SET_PAY");
                        PayEvent payEvent = (PayEvent) msg.obj;
                        handlePay(payEvent);
                        break;
                    }
                    case 10: {
                        Logger.d("Post MSG_GSDK_AddCustomParams_InGame");
                        // addGameParams accepts any Map, so a map that is not a HashMap fails this
                        // cast and is only logged.
                        HashMap<String, String> customMap = (HashMap<String, String>) msg.obj;
                        customParams.putAll(customMap);
                        break;
                    }
                    case 9: {
                        Logger.d("Post MSG_GSDK_TIMEOUT_DETECT");
                        checkTimeout();
                        break;
                    }
                    case 4: {
                        Logger.d("Post MSG_GSDK_QUALITY_CLOUD");
                        String position = (String)msg.obj;
                        handleQualityResponse(position);
                        break;
                    }
                    case 5: {
                        Logger.d("Post MSG_GSDK_EVENT_SWITCH");
                        handleLoginResponse();
                        break;
                    }
                }
            } catch (Throwable ex) {
                Logger.e("MainHandler error:" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }

    /**
     * Carries the zone id from requestStart to message 0.
     */
    static class StartRequest {
        String zoneId;

        public StartRequest(String zoneId) {
            this.zoneId = zoneId;
        }
    }

    /**
     * Status string and elapsed milliseconds for one pay stage, reported as sN and tN.
     */
    static class PayRecord {
        String status;
        long elapsedMs;

        public PayRecord(int id, String status, long elapsedMs) {
            this.status = status;
            this.elapsedMs = elapsedMs;
        }
    }

    /**
     * Arguments of requestSetPay as given. tag picks the stage and the record key, and status
     * false triggers an immediate report.
     */
    static class PayEvent {
        int id;
        int tag;
        boolean status;
        String msg;

        public PayEvent(int id, int tag, boolean status, String msg) {
            this.id = id;
            this.tag = tag;
            this.status = status;
            this.msg = msg;
        }
    }

}
