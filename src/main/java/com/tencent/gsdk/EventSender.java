package com.tencent.gsdk;

import android.content.Context;

import java.util.Map;

/**
 * Hands events to the reporters that the report mode (bitmask of ReporterRegistry: 1 Beacon,
 * 2 remote, 4 GCloud) selects.
 */
public final class EventSender {

    private static volatile int mode = 0;

    public static void setMode(int reportMode) {
        mode = reportMode;
    }

    /**
     * Sends one event to every reporter of the report mode.
     */
    public static void send(int type, String event, Map<String, String> params) {
        for (ConditionChecker reporter : ReporterRegistry.getReporters(mode)) {
            reporter.report(type, event, params);
        }
    }

    /**
     * Initialises the reporters of the given channels with the app key.
     */
    public static void send(int channel, Context context, String appKey) {
        for (ConditionChecker reporter : ReporterRegistry.getReporters(channel)) {
            reporter.init(context, appKey);
        }
    }
}
