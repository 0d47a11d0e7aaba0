// Stand-in for the CrashSight crash-reporting SDK (a host service, not rebuilt): it keeps its settings
// and every report in memory instead of uploading them. Once initialised it catches uncaught exceptions
// (crash type 0), asks the strategy's callback for its extra data, records the crash and hands the
// exception on to the handler that was there before.
package com.uqm.crashsight.crashreport;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    public static String serverUrl;
    public static String appId;
    public static boolean started;
    public static UserStrategy strategy;
    public static final Map<String, String> userData = new HashMap<>();
    /** Every report, oldest first. */
    public static final List<Report> reports = new ArrayList<>();

    /** One report: a posted exception or a caught crash. */
    public static class Report {
        public int category;
        public String type, message, stack;
        public Map<String, String> extras;
        public byte[] extraData;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static synchronized void initCrashReport(Context context, String id, boolean debug, UserStrategy userStrategy) {
        appId = id;
        strategy = userStrategy;
        started = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (started) {
                CrashHandleCallback callback = strategy == null ? null : strategy.callback;
                Report report = record(0, throwable.getClass().getName(), String.valueOf(throwable.getMessage()),
                        android.util.Log.getStackTraceString(throwable), null);
                if (callback != null) {
                    report.extras = callback.onCrashHandleStart(0, report.type, report.message, report.stack);
                    report.extraData = callback.onCrashHandleStart2GetExtraDatas(0, report.type, report.message, report.stack);
                }
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static void closeCrashReport() {
        started = false;
    }

    public static void startCrashReport() {
        started = appId != null;
    }

    public static void postException(int category, String type, String message, String stack, Map<String, String> extras) {
        if (started) {
            record(category, type, message, stack, extras);
        }
    }

    private static synchronized Report record(int category, String type, String message, String stack, Map<String, String> extras) {
        Report report = new Report();
        report.category = category;
        report.type = type;
        report.message = message;
        report.stack = stack;
        report.extras = extras;
        reports.add(report);
        return report;
    }

    public static class UserStrategy {
        CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    /** What the game adds to a crash report; the base adds nothing. */
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
