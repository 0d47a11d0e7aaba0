package com.tencent.mna;

/**
 * One accelerator route; FailoverSelector puts a secondary behind a primary.
 */
public interface Route {
    int dispatch(String user, String pvpId, int bizId);

    String getLabel();

    int getCode();

    int connect();

    int getLatency();

    StatsInfo getStats();

    SpeedResult getSession();

    String getName();

    int getState();

    ProbeSession open(String host, int timeoutMs, int networkType, AccelSettings settings);
}
