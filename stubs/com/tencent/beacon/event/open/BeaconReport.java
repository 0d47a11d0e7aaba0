// Stand-in for the Beacon analytics SDK's entry (a host service, not rebuilt): it keeps in memory
// what the game configures and every event it reports, instead of sending them to the analytics server.
package com.tencent.beacon.event.open;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();

    public boolean logAble;
    public boolean collectProcessInfo;
    /** The app key given to start, null until then. */
    public String startedAppKey;
    public BeaconConfig config;
    public final Map<String, String> channelIDs = new HashMap<>();
    public final Map<String, String> userIDs = new HashMap<>();
    public String androidID, mac, imei, model, oaid, imsi;
    /** Every event reported, oldest first. */
    public final List<BeaconEvent> reportedEvents = new ArrayList<>();

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public void setLogAble(boolean logAble) { this.logAble = logAble; }
    public void setCollectProcessInfo(boolean collect) { this.collectProcessInfo = collect; }
    public void setChannelID(String appKey, String channelID) { channelIDs.put(appKey, channelID); }
    public void setUserID(String appKey, String userID) { userIDs.put(appKey, userID); }
    public void setAndroidID(String value) { androidID = value; }
    public void setMac(String value) { mac = value; }
    public void setImei(String value) { imei = value; }
    public void setModel(String value) { model = value; }
    public void setOAID(String value) { oaid = value; }
    public void setImsi(String value) { imsi = value; }

    public void start(Context context, String appKey, BeaconConfig config) {
        if (context == null || appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("context and app key are needed");
        }
        this.startedAppKey = appKey;
        this.config = config;
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    /** Recorded always; a success only once started and when the event has a code. */
    public synchronized EventResult report(BeaconEvent event) {
        reportedEvents.add(event);
        return new EventResult(startedAppKey != null && event.getCode() != null && !event.getCode().isEmpty());
    }
}
