/*
 * Runs one background thread per startMonitor that pings an ip through NativeManager in a loop
 * until durationSec has passed or stopMonitor is called. It then sends the collected round-trip
 * strings, with ip and tag, to ReportBase and to the callback if one was given. The running flag
 * is how stopMonitor ends the loop, and the interrupt wakes the thread from its sleep.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * qos期间对ip定时ping，结束（到时或stopMonitor）后上报各次时延
 */
public class PingMonitor {
    /**
     * Volatile, so the worker thread sees stopMonitor's write without locking.
     */
    private volatile boolean running;
    private Thread monitorThread;

    public void startMonitor(final String ip, final int durationSec, final int freqMs, final String tag,
                             final VmpCallback callback) {
        running = true;
        monitorThread = new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder rtts = new StringBuilder();
                // For example, durationSec 10 ends the loop 10000 ms after the thread starts; the
                // 1000L keeps the multiplication in long.
                long end = System.currentTimeMillis() + durationSec * 1000L;
                try {
                    while (running && System.currentTimeMillis() < end) {
                        String rtt = NativeManager.getInstance().ping(ip, new byte[16], 1, freqMs, 1000);
                        // A failed ping, which returns null, is recorded as the placeholder
                        // "-1.000;", so each round adds one entry; other results are appended as
                        // returned.
                        rtts.append(rtt == null ? "-1.000;" : rtt);
                        // Each round lasts the ping time plus freqMs; an interrupt from
                        // stopMonitor usually lands here and jumps to the catch.
                        Thread.sleep(freqMs);
                    }
                } catch (InterruptedException e) {
                    LogUtil.i(ConfigConsts.LOG_TAG, "pingMonitor ip:" + ip + " stopped");
                }
                // The report is sent even after an interrupt, so stopping early still delivers the
                // values gathered so far.
                HashMap<String, String> report = new HashMap<>();
                report.put("ip", ip);
                report.put("tag", tag);
                report.put("rtts", rtts.toString());
                ReportBase.report("pingMonitor", report);
                if (callback != null) {
                    // The callback runs on the monitor thread, not on the thread that called
                    // startMonitor.
                    callback.notifySystemInfo(new JSONObject(report).toString());
                }
            }
        });
        monitorThread.start();
    }

    public void stopMonitor() {
        running = false;
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
    }
}
