// Stand-in for the Qimei device-id SDK (a host analytics service, not rebuilt): one instance per
// app key, keeping the channel, log switch and the identifiers and consent its strategy is given.
package com.tencent.qimei.sdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QimeiSDK {
    private static final Map<String, QimeiSDK> INSTANCES = new HashMap<>();

    public String channelID;
    public boolean logAble;
    public boolean initialized;
    private final Strategy strategy = new Strategy();

    public static synchronized QimeiSDK getInstance(String appKey) {
        return INSTANCES.computeIfAbsent(appKey, k -> new QimeiSDK());
    }

    public QimeiSDK setChannelID(String channelID) { this.channelID = channelID; return this; }
    public QimeiSDK setLogAble(boolean logAble) { this.logAble = logAble; return this; }

    public Strategy getStrategy() {
        return strategy;
    }

    public boolean init(Context context) {
        initialized = context != null;
        return initialized;
    }

    /** What the SDK may collect. */
    public static class Strategy {
        public boolean userAgreePrivacy;
        public String androidId, mac, imei, buildModel, oaid, imsi, cid;

        public void setUserAgreePrivacy(boolean value) { userAgreePrivacy = value; }
        public void setAndroidId(String value) { androidId = value; }
        public void setMAC(String value) { mac = value; }
        public void setIMEI(String value) { imei = value; }
        public void setBuildModel(String value) { buildModel = value; }
        public void setOAID(String value) { oaid = value; }
        public void setIMSI(String value) { imsi = value; }
        public void setCid(String value) { cid = value; }
    }
}
