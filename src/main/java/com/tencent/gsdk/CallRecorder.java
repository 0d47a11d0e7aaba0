/*
 * Counts calls per model id and reports the tally as one "gsdk_model_call_stat" event. The
 * constructor schedules reportTask on the handler, and the task reschedules itself after each run;
 * the app going to the background posts an extra immediate run. Each report serializes and clears
 * the counts under the map's lock, so later calls start a new tally.
 */
package com.tencent.gsdk;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Map;

public final class CallRecorder {

    private final Map<String, Integer> counts = CpuInfoReader.newMap();
    private Handler handler;
    private volatile long intervalMs;

    public CallRecorder(Handler mainHandler, long reportInterval) {
        // Without a handler nothing is scheduled or registered, so recorded counts are never
        // reported.
        if (mainHandler == null) {
            return;
        }
        if (0 >= reportInterval) {
            reportInterval = 60000;
        }
        this.handler = mainHandler;
        this.intervalMs = reportInterval;
        this.handler.postDelayed(reportTask, intervalMs);
        ActivityLifecycleMonitor.addCallback(new ActivityLifecycleCallback() {
            @Override
            public void onAppBackground(Activity activity) {
                super.onAppBackground(activity);
                handler.post(reportTask);
            }
        });
    }

    private void reportCounts() {
        synchronized (counts) {
            if (counts.isEmpty()) {
                return;
            }
        }
        Map<String, String> data = CpuInfoReader.newMap(1);
        data.put("mode", serializeCounts());
        EventReporter.report(3, "gsdk_model_call_stat", data);
    }

    private final Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            reportCounts();
            // Removing pending callbacks first keeps a single timer chain when the task also runs
            // from the background post.
            handler.removeCallbacks(reportTask);
            handler.postDelayed(reportTask, intervalMs);
        }
    };

    /**
     * Takes effect at the next reschedule, because run reads the volatile field each time;
     * non-positive values fall back to 60000 ms.
     */
    public void setInterval(long newIntervalMs) {
        intervalMs = 0 < newIntervalMs ? newIntervalMs : 60000;
    }

    public void record(String modelId) {
        if (TextUtils.isEmpty(modelId)) {
            return;
        }
        GsdkLog.debug("CallRecorder record: %s", modelId);
        synchronized (counts) {
            if (counts.containsKey(modelId)) {
                int count = counts.get(modelId);
                counts.put(modelId, count + 1);
            } else {
                counts.put(modelId, 1);
            }
        }
    }

    /**
     * Joins "id:count" pairs with commas in the map's iteration order, e.g. {a=3, b=1} gives
     * "a:3,b:1" once the trailing comma is cut; on an empty map setLength(-1) would throw, so
     * reportCounts checks for entries first.
     */
    private String serializeCounts() {
        StringBuilder sb = new StringBuilder(counts.size() * 4);
        synchronized (counts) {
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                sb.append(e.getKey()).append(':').append(e.getValue()).append(',');
            }
            counts.clear();
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
