/*
 * Gathers on-demand network diagnostics during a match and sends them as PRECISE_KARTIN report
 * sessions. query is limited by a maximum count, a minimum interval and the reporting flag. Each
 * accepted query fills a new Session with network type, signal, server latency, delay detail,
 * pings to an inner hop and two outer hops, and NIC counter deltas, then starts it and keeps it in
 * reports. Hop IPs are traced once per network identity and cached in ipCache, and initLinkIp can
 * warm that cache ahead of the first query. doReport later stamps shared identity fields on every
 * kept session and stops it.
 */
package com.tencent.mna;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mna.base.jni.DelayDetector;
import com.tencent.mna.base.report.ReportFactory;
import com.tencent.mna.base.report.ReportType;
import com.tencent.mna.base.utils.CellUtil;
import com.tencent.mna.base.utils.DeviceInfo;
import com.tencent.mna.base.utils.NetworkUtil;
import com.tencent.mna.base.utils.WifiUtil;

import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class PreciseKartinQuery {
    /**
     * Accepted queries so far. It is compared with getKartinMaxNum and reported as curnum per
     * session and maxnum on all sessions.
     */
    private int queryCount = 0;
    /**
     * diagTime of the last accepted query, used for the minimum-interval check.
     */
    private long lastDiagTime = -1;
    /**
     * Sessions are started in query and stopped in doReport, and the list is never cleared.
     */
    private List<Session> reports;
    private String pvpId = "";
    private String devId = "";
    private long devKey = 0;
    private String mnaVersion = "";
    private String gameVersion = "";
    private String openId = "";
    private long origTime = 0;
    private String bornTime = "";
    private String serverIp = "";
    private int serverPort = 0;

    /**
     * Captured once at construction, so each query's nic field is the delta since this object was
     * created, not since the previous query.
     */
    private NicStats.Snapshot nicCache;
    /**
     * Maps a key from buildCacheKey to a traced hop IP. A change of network type, gateway, router
     * MAC or cell gives a new key and a fresh trace.
     */
    private Map<String, String> ipCache;
    /**
     * True while doReport runs, so a query arriving then is rejected rather than adding to the
     * list being stopped.
     */
    private volatile boolean reporting = false;
    /**
     * Passed to RouterLogCollector.collect; stays -5 until setHuaweiRouterMarker is called.
     */
    private int routerMarker = -5;
    public PreciseKartinQuery(String pvpId, String devId, String mnaVer, String gameVer, String openId, long origTime, String serverIp, int port) {
        this.pvpId = pvpId;
        this.devId = devId;
        this.mnaVersion = mnaVer;
        this.gameVersion = gameVer;
        this.openId = openId;
        this.origTime = origTime;
        this.serverIp = serverIp;
        this.serverPort = port;
        // Derived from devId; query narrows it to int for getDelayDetail, and fillCommonFields
        // reports the full long.
        devKey = DeviceInfo.getDeviceKey(devId);

        ipCache = new ConcurrentHashMap<>();
        reports = new Vector<>();
        nicCache = NicStats.capture();
        reporting = false;

        routerMarker = -5;
    }

    // offset 0: inner link ip, 1: first outer ip, otherwise: last outer ip
    private String getLinkIp(int netType, String routerIp, String routerMac,
                             String pcell, int offset) {
        String ip = "";
        // Cache-first lookup: on a miss the hop is traced toward serverIp and stored, and on a hit
        // no trace runs.
        String key = buildCacheKey(netType, routerIp, routerMac, pcell, offset);
        ip = ipCache.get(key);
        if (null == ip) {
            if (0 == offset) {
                // With network type 4 and a valid gateway IP, the gateway itself is the inner hop
                // and no trace is made.
                if (!(netType == 4 && NetUtils.isValidIp(routerIp))) {
                    ip = RandomSampler.traceInnerIp(serverIp, DeviceIdentity.getTraceParam());
                } else {
                    ip = routerIp;
                }
            } else if (1 == offset) {
                ip = RandomSampler.traceOuterFirstIp(serverIp, DeviceIdentity.getTraceParam());
            } else {
                ip = RandomSampler.traceOuterLastIp(serverIp, DeviceIdentity.getTraceParam());
            }
            ipCache.put(key, ip);
            // The debug message itself calls RandomSampler.ping, so every cache miss also costs
            // one ping.
            MnaLog.debug("PreciseKartinQuery:::getLinkIp key:" + key + ", ip:[" + ip + "], traceTarget:" + RandomSampler.ping(serverIp,  DeviceIdentity.getTraceParam()));
        } else {
            MnaLog.info("PreciseKartinQuery:::getLinkIp from cache key:" + key + ", ip:" + ip);
        }
        return ip;
    }

    public void initLinkIp(String initIp1) {
        // A non-positive maximum count disables the feature, so nothing is traced or cached.
        if (DeviceIdentity.getKartinMaxNum() <= 0) {
            MnaLog.warn("PreciseKartinQuery:::[" + queryCount + "] initLinkIp failed, for switch close:" + DeviceIdentity.getKartinMaxNum());
            return;
        }

        long startTime = System.currentTimeMillis();
        Context context = AppContext.getContext();
        int netType = NetworkUtil.getNetworkType(context);
        String routerMac = WifiUtil.getRouterMac(context);
        String routerIp = WifiUtil.getGatewayIp(context);
        String pcell = CellUtil.getPrimaryCell(context);
        // Offsets 0, 1 and -2 match those query uses. routerMac comes from the same getRouterMac
        // call that query reports as wmac, so the keys line up and later queries hit the cache
        // while the network is unchanged.
        String inIp = getLinkIp(netType, routerIp, routerMac, pcell, 0);

        // A valid caller-supplied address is seeded as the first outer hop, so that trace is
        // skipped.
        if (NetUtils.isValidAddress(initIp1)) {
            String key = buildCacheKey(netType, routerIp, routerMac, pcell, 1);
            ipCache.put(key, initIp1);
        } else {
            initIp1 = getLinkIp(netType, routerIp, routerMac, pcell, 1);
        }

        // Any offset other than 0 and 1 traces the last outer hop; -2 must match the key query
        // builds.
        String outLastIp = getLinkIp(netType, routerIp, routerMac, pcell, -2);
        long elapse = System.currentTimeMillis() - startTime;
        MnaLog.warn("PreciseKartinQuery:::initLinkIp inIp:" + inIp + ", outFirstIp:" + initIp1 + ", outLast2Ip:" + outLastIp + ", elapse:" + elapse);
    }

    public void query(long curServTime, long pvpDurationTime, String triggerDelay, long diagTime) {
        // Checks run in this order: count, interval, reporting. A rejected call changes no state,
        // so it neither uses up a slot nor restarts the interval.
        if (queryCount >= DeviceIdentity.getKartinMaxNum()) {
            MnaLog.warn("PreciseKartinQuery:::[" + queryCount + "] query failed, exceed max num:" + DeviceIdentity.getKartinMaxNum() + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }
        // -1 means no query was accepted yet. Times are in milliseconds from diagTime. E.g. minimum
        // 30 s and last at 100000 means the next query is accepted at diagTime ≥ 130000.
        if ((lastDiagTime != -1 && diagTime - lastDiagTime < DeviceIdentity.getKartinMinSeconds()*1000)) { 
            MnaLog.warn("PreciseKartinQuery:::query failed, curTime:" + diagTime + ", lastDiagTime:" + lastDiagTime + ", within min seconds:" + DeviceIdentity.getKartinMinSeconds() + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }
        if (reporting) {
            MnaLog.warn("PreciseKartinQuery:::query failed, curTime:" + diagTime + ", for isReporting, input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
            return;
        }

        // Stays at this value as hwr_logs when log gathering is switched off.
        int logSize = -777001;
        if (DeviceIdentity.getGatherLogsSwitch() != 0) {
            Context context = AppContext.getContext();
            logSize = RouterLogCollector.collect(context, routerMarker, "gather_logs");
        }
        if ( DeviceIdentity.isKartinRecordEnabled()) { 
            InoNat.recordKartin(String.valueOf(triggerDelay));
        }
        // Updated only once every check has passed and logs are gathered, so the interval counts
        // from accepted queries only.
        lastDiagTime = diagTime;
        ++queryCount;
        MnaLog.info("PreciseKartinQuery:::[" + queryCount + "] query call, curTime:" + diagTime + ", input:" + curServTime + "_" + pvpDurationTime + "_" + triggerDelay);
        Session report = ReportFactory.create(ReportType.PRECISE_KARTIN);
        {
            // Difference between server time and diagTime, cast to int. For example, 905000 and
            // 900000 give 5000, which is passed as the last argument of getDelayDetail.
            int serverDis = (int)(curServTime - diagTime);
            {
                // Fixed by the first accepted query as diagTime − pvpDurationTime. Later queries keep it.
                if (TextUtils.isEmpty(bornTime)) {
                    bornTime = String.valueOf(diagTime - pvpDurationTime);
                }
                Context context = AppContext.getContext();
                {
                    int netType = NetworkUtil.getNetworkType(context);
                    report.withParams("net", String.valueOf(netType));
                    report.withParams("signal", String.valueOf(NetworkUtil.getSignalLevel(context, netType)));
                    report.withParams("dbm", String.valueOf(NetworkUtil.getSignalDbm(context, netType)));
                    report.withParams("hwr_logs", String.valueOf(logSize));

                    // The one ping parameter is reused for the server and all three hop pings.
                    int ipVersion = DeviceIdentity.getPingParam();
                    int serverLatency = RandomSampler.ping(serverIp, ipVersion);
                    report.withParams("server_ip", serverIp + ":"+serverPort);
                    report.withParams("server", String.valueOf(serverLatency));
                    // Delay detail is fetched from the diagnose address using count and timeout
                    // from DeviceIdentity, with devKey narrowed to int.
                    report.withParams("detail", DelayDetector.getDelayDetail(NetUtils.hostToInt(DeviceIdentity.getDiagnoseIp()), DeviceIdentity.getDiagnosePort(), (int)devKey, DeviceIdentity.getDelayDetailCount(), DeviceIdentity.getDelayDetailTimeout(), serverDis));
                    // Measured from diagTime, which is used as the wall-clock start in milliseconds.
                    long elapse1 = System.currentTimeMillis() - diagTime;
                    MnaLog.info("PreciseKartinQuery:::[" + queryCount + "], getDelayDetail elapse:" + elapse1);
                    report.withParams("curnum", String.valueOf(queryCount));
                    report.withParams("diagtime", String.valueOf(diagTime));
                    report.withParams("curServTime", String.valueOf(curServTime));
                    report.withParams("pvpDurationTime", String.valueOf(pvpDurationTime));
                    report.withParams("triggerDelay", String.valueOf(triggerDelay));
                    String wifiMac = WifiUtil.getRouterMac(context);
                    String pcell = CellUtil.getPrimaryCell(context);
                    report.withParams("wmac", wifiMac);
                    report.withParams("pcell", pcell);

                    NicStats.Snapshot currentNic = NicStats.capture();
                    // Counters are diffed against the constructor snapshot and formatted as one
                    // string.
                    String nicInfo = NicStats.format(NicStats.diff(nicCache, currentNic));
                    report.withParams("nic", nicInfo);
                    report.withParams("diagnoseSpeed", DeviceIdentity.getDiagnoseIp()+":"+DeviceIdentity.getDiagnosePort());
                    report.withParams("ex_client_ip", DeviceIdentity.getExClientIp());

                    String routerIp = WifiUtil.getGatewayIp(context);
                    report.withParams("router_ip", routerIp);

                    // Hop keys use wifiMac as the router MAC, so they match the entries initLinkIp
                    // stored.
                    String inIp = getLinkIp(netType, routerIp, wifiMac, pcell, 0);
                    int inLatency = RandomSampler.ping(inIp, ipVersion);
                    report.withParams("in_ip", inIp);
                    report.withParams("in", String.valueOf(inLatency));

                    String out1FirstIp = getLinkIp(netType, routerIp, wifiMac, pcell, 1);
                    int out1Latency = RandomSampler.ping(out1FirstIp, ipVersion);
                    report.withParams("out_1_ip", out1FirstIp);
                    report.withParams("out_1", String.valueOf(out1Latency));

                    String out2LastIp = getLinkIp(netType, routerIp, wifiMac, pcell, -2);
                    int out2Latency = RandomSampler.ping(out2LastIp, ipVersion);
                    report.withParams("out_2_ip", out2LastIp);
                    report.withParams("out_2", String.valueOf(out2Latency));
                    // Time spent on the pings only. E.g. elapse1 800 ms and 2300 ms since diagTime
                    // gives 1500.
                    long elapse2 = System.currentTimeMillis() - diagTime - elapse1;
                    MnaLog.info("PreciseKartinQuery:::[" + queryCount + "], pcell:" + pcell + ", ping elapse:" + elapse2);
                    // Network type is read again after the pings, so net and end_net show whether
                    // the network changed during the query.
                    report.withParams("end_net", String.valueOf(NetworkUtil.getNetworkType(context)));
                    report.withParams("lbs", DeviceInfo.isLocationEnabled(context) ? "1" : "0");
                    // The session is started here, stopped only in doReport, and gets the identity
                    // fields only then.
                    report.start();
                }
            }
        }
        reports.add(report);
    }

    /**
     * Joins the five inputs with ";", for example netType;routerIp;routerMac;pcell;offset. A null
     * part is appended as "null", so missing values still give a stable key.
     */
    private String buildCacheKey(int netType, String routerIp, String routerMac, String pcell, int offset) {
        StringBuilder builder = new StringBuilder();
        builder.append(netType)
                .append(";")
                .append(routerIp)
                .append(";")
                .append(routerMac)
                .append(";")
                .append(pcell)
                .append(";")
                .append(offset);
        return builder.toString();
    }

    /**
     * maxnum is queryCount at report time, so every session carries the final count while curnum
     * keeps the count at its creation.
     */
    private void fillCommonFields(Session session) {
        if (null == session) return;
        session.withParams("maxnum", String.valueOf(queryCount));

        session.withParams("pvpid", pvpId);
        session.withParams("devid", devId);
        session.withParams("devkey", String.valueOf(devKey));
        session.withParams("mnaver", mnaVersion);
        session.withParams("gamever", gameVersion);
        session.withParams("openid", openId);
        session.withParams("origtime", String.valueOf(origTime));
        session.withParams("borntime", String.valueOf(bornTime));
    }

    /**
     * Only affects log collection in later queries; sessions already gathered keep their hwr_logs
     * value.
     */
    public void setHuaweiRouterMarker(int marker) {
        this.routerMarker = marker;
        MnaLog.debug("PreciseKartinQuery:::setHuaweiRouterMarker:" + marker);
    }

    /**
     * Needs the same positive maximum count as initLinkIp. If the switch is now off, started
     * sessions stay unstopped.
     */
    public void doReport() {
        if (DeviceIdentity.getKartinMaxNum() <= 0) {
            MnaLog.warn("PreciseKartinQuery:::[" + queryCount + "] doReport failed, for switch close:" + DeviceIdentity.getKartinMaxNum());
            return;
        }
        reporting = true;
        MnaLog.warn("PreciseKartinQuery:::doReport num:" + reports.size());
        // Iterates over an array copy of the list. Because the list is never cleared, a second
        // call fills and stops the same sessions again.
        for (Session report: reports.toArray(new Session[0])) {
            fillCommonFields(report);
            report.stop();
        }
        reporting = false;
    }
}
