package com.tencent.gsdk;

import android.content.SharedPreferences;

import com.tencent.gsdk.api.GameConfigSnapshot;

import org.json.JSONObject;

public final class GameCloudConfig extends JsonStore<GameCloudConfig> {
    public int batterySwitch;
    public int cpuGpuMemPeriod;
    public int cpuGpuSwitch;
    public String errMsg;
    public String version = "-1";
    public int errno;
    public int fpsHighThreshold;
    public int fpsLowThreshold;
    public int fpsMidThreshold;
    public int fpsPeriod;
    public int fpsSwitch;
    public int memSwitch;
    public int signalPeriod;
    public int trafficSwitch;
    public int udpSpeedTestHighDelay;
    public int udpSpeedTestPeriod;
    public int udpSpeedTestPort;
    public int udpSpeedTestSwitch;
    public int wifiSwitch;
    public String udpSpeedTestIp;
    public int cusJitterThreshold;

    /**
     * A fresh object agrees with a parsed "{}" only on errno, errMsg and udpSpeedTestIp. Its other
     * int fields keep Java's 0, so fpsPeriod is 0 here but -1 after fromJson("{}").
     */
    public GameCloudConfig() {
        this.errno = -1;
        this.errMsg = "";
        this.udpSpeedTestIp = "0.0.0.0";
    }

    /**
     * Adds platform and zone id fields to the JsonRequestBody payload.
     */
    public static final class GameRequestBody extends JsonRequestBody {
        public int platform;
        public String zoneId;

        public GameRequestBody(String openId, int platform, String zoneId) {
            super(openId);
            this.platform = platform;
            this.zoneId = zoneId;
        }

        @Override
        public String serialize() {
            try {
                // Re-parses the parent's JSON string and adds two keys, so the parent must emit a
                // JSON object. The zoneId field goes out under the key zoneid.
                JSONObject body = new JSONObject(super.serialize());
                body.put("platform", this.platform);
                body.put("zoneid", this.zoneId);
                return body.toString();
            } catch (Exception e) {
                GsdkLog.debug("Convert request body to json failed", e);
                return "";
            }
        }

        @Override
        public String toString() {
            // Debug text only. It labels platform as accountType and reads openId, osType,
            // platformApi and version from the parent.
            return "GameRequestBody{openId=\'" + this.openId + '\'' + ", os=" + this.osType + ", osVer=" + this.platformApi + ", gemVerName=\'" + this.version + '\'' + ", accountType=" + this.platform + ", zoneId=\'" + this.zoneId + '\'' + '}';
        }
    }

    public GameCloudConfig fromJson(String json) {
        // The raw string is stored before parsing, so it is kept even when parsing below fails.
        super.setJson(json);

        try {
            JSONObject object = new JSONObject(json);
            this.errno = object.optInt("errno", -1);
            this.errMsg = object.optString("errmsg", "");
            this.version = object.optString("version", "-1");
            this.udpSpeedTestSwitch = object.optInt("ping", 0);
            this.udpSpeedTestPeriod = object.optInt("frequency", -1);
            this.udpSpeedTestHighDelay = object.optInt("pcntx00", -1);
            this.udpSpeedTestIp = object.optString("sip", "0.0.0.0");
            this.udpSpeedTestPort = object.optInt("sport", 0);
            this.fpsSwitch = object.optInt("fps", 0);
            this.fpsPeriod = object.optInt("fps_cycle", -1);
            this.fpsLowThreshold = object.optInt("lfps1", -1);
            this.fpsMidThreshold = object.optInt("lfps2", -1);
            this.fpsHighThreshold = object.optInt("lfps3", -1);
            this.cpuGpuSwitch = object.optInt("cpu", 0);
            this.memSwitch = object.optInt("mem", 0);
            this.cpuGpuMemPeriod = object.optInt("cpu_cycle", -1);
            this.wifiSwitch = object.optInt("wifi", 0);
            this.signalPeriod = object.optInt("signal_cycle", -1);
            this.batterySwitch = object.optInt("battery", 0);
            this.trafficSwitch = object.optInt("netflow", 0);
            this.cusJitterThreshold = object.optInt("fcntx0", -1);
        } catch (Exception e) {
            GsdkLog.debug("Convert game config from json failed", e);
        }

        return this;
    }

    public GameCloudConfig fromPrefs(SharedPreferences preferences) {
        // The parent state is restored first, then each field is read with the same key and
        // default that fromJson uses.
        super.loadJson(preferences);

        try {
            // getInt or getString throws ClassCastException if a key holds another type.
            // Assignment then stops there, so that field and all later ones keep their previous
            // values.
            this.errno = preferences.getInt("errno", -1);
            this.errMsg = preferences.getString("errmsg", "");
            this.udpSpeedTestSwitch = preferences.getInt("ping", 0);
            this.udpSpeedTestPeriod = preferences.getInt("frequency", -1);
            this.udpSpeedTestHighDelay = preferences.getInt("pcntx00", -1);
            this.udpSpeedTestIp = preferences.getString("sip", "0.0.0.0");
            this.udpSpeedTestPort = preferences.getInt("sport", 0);
            this.fpsSwitch = preferences.getInt("fps", 0);
            this.fpsPeriod = preferences.getInt("fps_cycle", -1);
            this.fpsLowThreshold = preferences.getInt("lfps1", -1);
            this.fpsMidThreshold = preferences.getInt("lfps2", -1);
            this.fpsHighThreshold = preferences.getInt("lfps3", -1);
            this.cpuGpuSwitch = preferences.getInt("cpu", 0);
            this.memSwitch = preferences.getInt("mem", 0);
            this.cpuGpuMemPeriod = preferences.getInt("cpu_cycle", -1);
            this.wifiSwitch = preferences.getInt("wifi", 0);
            this.signalPeriod = preferences.getInt("signal_cycle", -1);
            this.batterySwitch = preferences.getInt("battery", 0);
            this.trafficSwitch = preferences.getInt("netflow", 0);
            this.cusJitterThreshold = preferences.getInt("fcntx0", -1);
        } catch (Exception e) {
            GsdkLog.debug("Load game config from disk failed", e);
        }

        return this;
    }

    @Override
    public String toString() {
        return "GameCloudConfig{errno=" + this.errno + ", errMsg=\'" + this.errMsg + '\'' + ", udpSpeedTestSwitch=" + this.udpSpeedTestSwitch + ", udpSpeedTestPeriod=" + this.udpSpeedTestPeriod + ", udpSpeedTestHighDelay=" + this.udpSpeedTestHighDelay + ", udpSpeedTestIp=\'" + this.udpSpeedTestIp + '\'' + ", udpSpeedTestPort=" + this.udpSpeedTestPort + ", fpsSwitch=" + this.fpsSwitch + ", fpsPeriod=" + this.fpsPeriod + ", fpsLowThreshold=" + this.fpsLowThreshold + ", fpsMidThreshold=" + this.fpsMidThreshold + ", fpsHighThreshold=" + this.fpsHighThreshold + ", cpuGpuSwitch=" + this.cpuGpuSwitch + ", memSwitch=" + this.memSwitch + ", cpuGpuMemPeriod=" + this.cpuGpuMemPeriod + ", wifiSwitch=" + this.wifiSwitch + ", signalPeriod=" + this.signalPeriod + ", batterySwitch=" + this.batterySwitch + ", trafficSwitch=" + this.trafficSwitch + ", cusJitterThreshold=" + this.cusJitterThreshold + '}';
    }

    @Override
    public void saveJson(SharedPreferences preferences) {
        // The parent writes first. Each key below must stay identical to the one read in
        // fromPrefs, or the value silently falls back to its default on reload.
        super.saveJson(preferences);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // reporting no success or failure.
        preferences.edit().putInt("errno", this.errno).putString("errmsg", this.errMsg).putInt("ping", this.udpSpeedTestSwitch).putInt("frequency", this.udpSpeedTestPeriod).putInt("pcntx00", this.udpSpeedTestHighDelay).putString("sip", this.udpSpeedTestIp).putInt("sport", this.udpSpeedTestPort).putInt("fps", this.fpsSwitch).putInt("fps_cycle", this.fpsPeriod).putInt("lfps1", this.fpsLowThreshold).putInt("lfps2", this.fpsMidThreshold).putInt("lfps3", this.fpsHighThreshold).putInt("cpu", this.cpuGpuSwitch).putInt("mem", this.memSwitch).putInt("cpu_cycle", this.cpuGpuMemPeriod).putInt("wifi", this.wifiSwitch).putInt("signal_cycle", this.signalPeriod).putInt("battery", this.batterySwitch).putInt("netflow", this.trafficSwitch).putInt("fcntx0", this.cusJitterThreshold).apply();
    }

    public GameConfigSnapshot toApiConfig() {
        // The arguments are positional and most are int, so their order must match the
        // GameConfigSnapshot constructor exactly. A swap still compiles but mixes up the values.
        return new GameConfigSnapshot(this.errno, this.errMsg, this.udpSpeedTestIp, this.udpSpeedTestPort, this.fpsSwitch, this.udpSpeedTestSwitch, this.cpuGpuSwitch, this.memSwitch, this.batterySwitch, this.trafficSwitch, this.udpSpeedTestPeriod, this.cusJitterThreshold, this.udpSpeedTestHighDelay, this.fpsLowThreshold, this.fpsMidThreshold, this.fpsHighThreshold, this.wifiSwitch, this.fpsPeriod, this.cpuGpuMemPeriod, this.signalPeriod);
    }
}
