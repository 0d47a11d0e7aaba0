package com.tencent.gsdk.api;

/**
 * The game cloud config of one match session, as GameCloudConfig.toApiConfig hands it over.
 * Switches are 0 off, above 0 on (2 also sends the sample lists); intervals are in ms.
 */
public class GameConfigSnapshot {
    public final int errorCode;
    public final String errorMessage;
    public final String speedIp;
    public final int speedPort;
    public final int fpsSwitch;
    public final int pingSwitch;
    public final int cpuSwitch;
    public final int memSwitch;
    public final int batterySwitch;
    public final int netflowSwitch;
    public final int wifiSwitch;
    public final int pingInterval;
    public final int perfInterval;
    public final int wifiInterval;
    /**
     * The config has no battery period of its own; the battery is sampled with the perf period.
     */
    public final int batteryInterval;
    /**
     * Pings above it are counted as "pcntx00".
     */
    public final int pingThreshold;
    /**
     * The five fps values of the start callback (fcntx0, lfps1, lfps2, lfps3, fps_cycle).
     */
    public final int streamDelay;
    public final int fpsAvgLevel;
    public final int fpsHeavyLevel;
    public final int pps;
    public final int stallDuration;

    public GameConfigSnapshot(int errorCode, String errorMessage, String speedIp, int speedPort,
                              int fpsSwitch, int pingSwitch, int cpuSwitch, int memSwitch,
                              int batterySwitch, int netflowSwitch, int pingInterval,
                              int streamDelay, int pingThreshold, int fpsAvgLevel,
                              int fpsHeavyLevel, int pps, int wifiSwitch, int stallDuration,
                              int perfInterval, int wifiInterval) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.speedIp = speedIp;
        this.speedPort = speedPort;
        this.fpsSwitch = fpsSwitch;
        this.pingSwitch = pingSwitch;
        this.cpuSwitch = cpuSwitch;
        this.memSwitch = memSwitch;
        this.batterySwitch = batterySwitch;
        this.netflowSwitch = netflowSwitch;
        this.pingInterval = pingInterval;
        this.streamDelay = streamDelay;
        this.pingThreshold = pingThreshold;
        this.fpsAvgLevel = fpsAvgLevel;
        this.fpsHeavyLevel = fpsHeavyLevel;
        this.pps = pps;
        this.wifiSwitch = wifiSwitch;
        this.stallDuration = stallDuration;
        this.perfInterval = perfInterval;
        this.wifiInterval = wifiInterval;
        this.batteryInterval = perfInterval;
    }
}
