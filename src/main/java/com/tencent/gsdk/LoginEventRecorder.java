/*
 * Collects login-stage events in a static buffer and hands them to a ReportSender as a flat string
 * map. When a stage completes, the buffer is drained and sent, and an event marked finished then
 * disables all further recording. When the app goes to the background and the last buffered event
 * does not need authorization for its next stage, the buffer is flushed and sent with isBack set
 * to 1. init must be called before record, which otherwise throws.
 */
package com.tencent.gsdk;

import android.app.Activity;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginEventRecorder {

    public interface ReportSender {

        void send(Map<String, String> extra);
    }

    private static EventBuffer events = new EventBuffer();
    private static boolean disabled = false;
    private static HashMap<String, String> extraParams = new HashMap<>();
    private static ReportSender reporter = null;

    /**
     * For each event, builds a key "s" plus the stage number holding the succeeded value and
     * message joined by an underscore, and a key "t" plus the stage number holding the delay. An
     * empty list returns an empty immutable map and leaves pending extras untouched.
     */
    private static Map<String, String> buildParams(List<LoginEvent> events, boolean isBack) {
        if (events.isEmpty()) {
            return Collections.emptyMap();
        }
        // The capacity covers two keys per event plus isBack.
        Map<String, String> extra = CpuInfoReader.newMap(events.size() * 2 + 1);
        extra.put("isBack", String.valueOf(isBack ? 1 : 0));
        for (LoginEvent event : events) {
            extra.put("s" + event.stage, event.succeeded + "_" + event.extraMsg);
            extra.put("t" + event.stage, String.valueOf(event.delayFromLastStage));
        }
        if (extraParams != null) {
            // Extras from addExtras are merged after the stage keys, so one with the same name
            // overwrites a stage key. They are then cleared, so each batch of extras goes out with
            // one report only.
            extra.putAll(extraParams);
            extraParams.clear();
        }
        return extra;
    }

    public static void init(ReportSender sender) {
        if (sender == null) {
            throw new IllegalArgumentException("reportHints can not be null");
        }
        reporter = sender;
        LoginEvent.init();
        ActivityLifecycleMonitor.addCallback(new ActivityLifecycleCallback() {
            @Override
            public void onAppBackground(Activity activity) {
                super.onAppBackground(activity);
                LoginEvent last = events.getLast();
                if (last != null && !last.nextStageNeedAuthorize) {
                    List<LoginEvent> events = LoginEventRecorder.events.flush();
                    reporter.send(buildParams(events, true));
                }
            }
        });
    }

    public static void record(int stage, boolean succeeded, boolean finished, String extraMsg, boolean nextStageNeedAuthorize) {
        if (reporter == null) {
            throw new IllegalStateException("LoginEventRecorder has not initialized yet");
        }
        if (disabled) {
            return;
        }
        LoginEvent event = new LoginEvent(stage, succeeded, finished, extraMsg, nextStageNeedAuthorize);
        GsdkLog.debug("Record %s", event);
        try {
            events.add(event);
            if (event.isStageComplete()) {
                List<LoginEvent> events = LoginEventRecorder.events.drain();
                reporter.send(buildParams(events, false));
                if (event.finished) {
                    disabled = true;
                }
            }
        } catch (Exception e) {
            // Any Exception from the buffer or the sender is logged and swallowed, so it does not
            // propagate to the caller of record.
            GsdkLog.warn(e, "Record event failed");
        }
    }

    public static void addExtras(Map<String, String> extras) {
        if (extraParams != null) {
            extraParams.putAll(extras);
        }
    }
}
