/*
 * Keeps one process-wide GameValueUploader for touch frame timing reports. init, upload and
 * release all queue touch tasks, and only those tasks read or write the uploader, lastDelay and
 * deviceId. The volatile port is set or cleared on the caller's thread and acts as an early gate:
 * upload and release return at once while it is 0. Each report carries the previous upload's
 * result as lastdelay.
 */
package com.tencent.mna;

import com.tencent.mna.base.jni.e;
import com.tencent.mna.base.utils.DeviceInfo;

import org.json.JSONObject;

public class RealTimeTouchUploader {
    private static GameValueUploader uploader;
    /**
     * -10000 means no upload has finished since the last init.
     */
    private static int lastDelay = -10000;
    private static String deviceId = "";

    private static volatile int port;

    public static void release() {
        if (port == 0) {
            MnaLog.debug("RealTimeTouchUpload release failed for port 0");
            return;
        }
        // Cleared here, not in the task, so that an init called before the task runs keeps its port.
        port = 0;

        TaskExecutor.runTouchTask(new Runnable() {
            @Override
            public void run() {
                if (uploader != null) {
                    uploader.close();
                    uploader = null;
                    MnaLog.debug("RealTimeTouchUpload release");
                }
            }
        });
    }

    public static void init(final String ip, final int port) {
        RealTimeTouchUploader.port = port;
        TaskExecutor.runTouchTask(new Runnable() {
            @Override
            public void run() {
                // A second init while an uploader exists keeps the old uploader and address; only
                // the port field changes right away.
                if (uploader == null) {
                    uploader = new GameValueUploader(e.b(300), ip, port);
                    lastDelay = -10000;
                    deviceId = String.valueOf(DeviceInfo.getDeviceId(AppContext.getContext(), true));
                    MnaLog.debug("RealTimeTouchUpload init with ip:" + ip + ", port:" + port);
                }
            }
        });
    }

    public static void upload(final String frameId, final String frameTimes) {
        if (port == 0) {
            MnaLog.debug("RealTimeTouchUpload upload failed for port 0");
            return;
        }

        TaskExecutor.runTouchTask(new Runnable() {
            @Override
            public void run() {
                if (uploader != null) {
                    try {
                        // Any exception while building the JSON or uploading is swallowed, so
                        // lastDelay keeps its previous value.
                        JSONObject params = new JSONObject();
                        params.put("lastdelay", lastDelay)
                                .put("stime", String.valueOf(System.currentTimeMillis()))
                                .put("appid", QosConfig2.deviceId)
                                .put("pvpid", QosConfig2.serverIp)
                                .put("devid", deviceId)
                                .put("FirstFrameID", String.valueOf(frameId))
                                .put("FrameTimes", String.valueOf(frameTimes))
                                .put("openid", QosConfig2.carrier);

                        String jsonStr = params.toString();
                        int delay = uploader.upload(500, jsonStr);
                        // Stored so the next report's lastdelay holds this call's result.
                        lastDelay = delay;
                        MnaLog.debug("RealTimeTouchUpload upload delay:" + delay + ", len:" + jsonStr.length() + ", json:" + jsonStr);
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        });
    }
}
