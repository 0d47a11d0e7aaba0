/*
 * Validates ping settings from a parameter map into the instance's fields, then runs an ICMP probe
 * on a cached thread pool so the caller returns at once. The background task resolves the host on
 * its own thread with a fixed two-second wait. It calls the native ping with the stored size,
 * count, interval and timeout, and turns the semicolon-separated round-trip times into min, max,
 * average and loss figures. The results always go into a JSON envelope sent to the optional
 * callback and a report map, even when something fails. checkParam must succeed before the task is
 * scheduled, because the task reads the fields it sets.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.net.InetAddress;
import java.util.HashMap;

import org.json.JSONObject;

public class IcmpDetect implements ILocalTask {

    /**
     * Defaults used when checkParam does not overwrite them; count and size are always overwritten
     * on success, while timeout and interval keep these values when absent or out of range.
     */
    String host = "";
    int count = 3;
    int size = 32;
    int timeout = 1000;
    int interval = 10;

    public IcmpDetect() {
    }

    @Override
    public int exceuteLocalTask(LocalTaskParam data, String taskUuid, VmpCallback customCallback) {
        // A failed validation is returned synchronously and no task is scheduled.
        int result = checkParam(data.param);
        if (result != ErrorCode.SUCCESS.getKey()) {
            return result;
        }
        AsyncTask task = new AsyncTask(data, taskUuid, customCallback);
        // SUCCESS here only means the task was queued; the probe's own outcome arrives later
        // through the callback and report.
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(task);
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int checkParam(HashMap<String, String> param) {
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        if (param == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "extraData is null");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        // A host shorter than four characters, e.g. "1.1", is rejected before any resolution is
        // attempted.
        if (param.get("host") == null || param.get("host").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid host");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        } else {
            this.host = param.get("host");
        }
        try {
            // A missing count is written back into the caller's map as "1", so later readers of
            // that map see the default.
            if (!param.containsKey("count")) {
                param.put("count", "1");
            }
            int value = Integer.parseInt(param.get("count"));
            // Accepts 1 to 200 inclusive; a non-numeric value throws NumberFormatException and is
            // caught below with the same error.
            if (value > 200 || value < 1) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            this.count = value;
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        try {
            if (!param.containsKey("size")) {
                param.put("size", String.valueOf(16));
            }
            int value = Integer.parseInt(param.get("size"));
            // Payload size must lie between 16 and 1472 inclusive; a missing size defaults to 16
            // and is also written into the map.
            if (value > 1500 - 28 || value < 16) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid size");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            this.size = value;
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid size");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        try {
            // A missing key makes parseInt(null) throw, which is caught, leaving the current
            // value; only 2 to 999 is taken, so "1000" or "1" keeps the default.
            int timeout = Integer.parseInt(param.get("timeout"));
            if (timeout < 1000 && timeout > 1) {
                this.timeout = timeout;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Same pattern as timeout: only 2 to 1499 replaces the default of 10, and bad or
            // missing values are ignored rather than rejected.
            int interval = Integer.parseInt(param.get("interval"));
            if (interval < 1500 && interval > 1) {
                this.interval = interval;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * Reads the outer host, count, size, interval and timeout when run executes, not when it is
     * constructed.
     */
    private class AsyncTask implements Runnable {
        LocalTaskParam rawData;
        String uuid;
        VmpCallback customCallback;
        InetAddress targetIp;
        /**
         * Starts as SUCCESS and is overwritten only on the failure paths, so the finally block
         * reports whichever code was set last.
         */
        int resCode = ErrorCode.SUCCESS.getKey();

        AsyncTask(LocalTaskParam data, String taskUuid, VmpCallback customCallback) {
            this.rawData = data;
            this.uuid = taskUuid;
            this.customCallback = customCallback;
        }

        @Override
        public void run() {
            JSONObject root = new JSONObject();
            JSONObject localTaskApi = new JSONObject();
            JSONObject data = new JSONObject();
            String msg = "";
            long reqStart = System.currentTimeMillis();
            long executeTime = 0;
            try {
                // 刷新网络信息
                TransceiverManager.getInstance().refreshNetworkInfo();

                // resolve the host on a separate thread and give it 2 seconds
                Thread timeoutParseThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Resolution failures are swallowed here, leaving targetIp null, which
                            // the check after the sleep treats as a DNS failure.
                            AsyncTask.this.targetIp = InetAddress.getByName(IcmpDetect.this.host);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                timeoutParseThread.start();
                // Always sleeps the full two seconds, even if resolution finishes sooner; a
                // resolver thread still running is not stopped, only ignored.
                Thread.sleep(2000);
                if (!timeoutParseThread.isAlive() && this.targetIp != null) {
                    // Zero-filled buffer whose length sets the probe payload size.
                    byte[] payload = new byte[IcmpDetect.this.size];
                    String resultBuffer = NativeManager.getInstance().ping(this.targetIp.getHostAddress(), payload, IcmpDetect.this.count, IcmpDetect.this.interval, IcmpDetect.this.timeout);
                    if (resultBuffer != null) {
                        // Each token is one probe's RTT; "-1.000" marks a lost probe, and empty
                        // tokens are skipped.
                        String[] rtts = resultBuffer.split(";");
                        float minRtt = 0.0f;
                        float maxRtt = 0.0f;
                        float sumRtt = 0.0f;
                        float avgRtt = 0.0f;
                        int res_pkts = 0;
                        int loss_rate = 0;
                        int i = 0;
                        int length = rtts.length;
                        while (true) {
                            if (i >= length) {
                                break;
                            }
                            String sub_rtt = rtts[i];
                            if (sub_rtt.length() >= 1) {
                                if (sub_rtt.compareToIgnoreCase("-1.000") != 0) {
                                    float rtt = Float.parseFloat(sub_rtt);
                                    res_pkts++;
                                    // Zero serves as the "unset" marker for the minimum, so the
                                    // first received RTT always initialises it.
                                    if (minRtt > rtt || minRtt == 0.0f) {
                                        minRtt = rtt;
                                    }
                                    if (maxRtt < rtt) {
                                        maxRtt = rtt;
                                    }
                                    sumRtt += rtt;
                                }
                            }
                            i++;
                        }
                        if (res_pkts != 0) {
                            avgRtt = sumRtt / res_pkts;
                        }
                        if (IcmpDetect.this.count != 0) {
                            // Worked example: buffer "12.5;-1.000;10.0" with count 3 gives two
                            // replies, min 10.0, max 12.5, avg 11.25, and integer loss (3-2)*100/3
                            // = 33, reported as "33.0".
                            loss_rate = ((IcmpDetect.this.count - res_pkts) * 100) / IcmpDetect.this.count;
                        }
                        data.put("ip", this.targetIp.getHostAddress());
                        // Separators become spaces and the ends are trimmed, so a trailing ";"
                        // leaves no dangling space.
                        data.put("raw_info", resultBuffer.replaceAll(";", " ").trim());
                        data.put("min_rtt", String.valueOf(minRtt));
                        data.put("max_rtt", String.valueOf(maxRtt));
                        data.put("avg_rtt", String.valueOf(avgRtt));
                        data.put("pkg_loss_rate", String.valueOf((float) loss_rate));
                        data.put("send_pkg", String.valueOf(IcmpDetect.this.count));
                        data.put("rece_pkg", String.valueOf(res_pkts));
                        LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response:%s", resultBuffer));
                    } else {
                        LogUtil.e(ConfigConsts.LOG_TAG, "detect failed response:null");
                        this.resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                        msg = "detect failed response:null";
                    }
                } else {
                    // Covers both a resolver thread still alive after two seconds and a lookup
                    // that ended without an address.
                    LogUtil.e(ConfigConsts.LOG_TAG, "parse host timeout or failed");
                    this.resCode = ErrorCode.ERROR_DATA_DNS_PARSE.getKey();
                    msg = "detect failed response:null";
                }
            } catch (Exception e) {
                // Any exception, such as Float.parseFloat on a malformed token, is reported as an
                // unknown failure; data stays empty if it occurs before the puts.
                this.resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = e.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s\n", e.toString()));
            } finally {
                // Runs on every path, so the callback and report are produced for successes and
                // failures alike, with data empty on failure.
                try {
                    localTaskApi.put("code", this.resCode);
                    localTaskApi.put("msg", msg);
                    localTaskApi.put("param", LocalTaskParam.generateJsonStr(this.rawData));
                    localTaskApi.put("data", data);
                    localTaskApi.put("cmd", this.rawData.cmd);
                    root.put("localTaskApi", localTaskApi);
                    // The callback is optional; reporting below happens whether or not one was
                    // supplied.
                    if (this.customCallback != null) {
                        this.customCallback.notifySystemInfo(root.toString());
                    }
                    // Measured from the start of run, so it includes the fixed two-second
                    // resolution wait.
                    executeTime = System.currentTimeMillis() - reqStart;
                    HashMap<String, String> reportdata = new HashMap<>();
                    reportdata.put("type", this.rawData.type);
                    reportdata.put("cmd", this.rawData.cmd);
                    reportdata.put("name", this.rawData.name);
                    reportdata.put("param", LocalTaskParam.generateJsonStr(this.rawData));
                    reportdata.put("taskUuid", this.uuid);
                    reportdata.put("invokeCode", "");
                    reportdata.put("executeCode", String.valueOf(this.resCode));
                    reportdata.put("executeTime", String.valueOf(executeTime));
                    reportdata.put("executeResult", data.toString());
                    ReportBase.report("localTaskApi", reportdata);
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exceptin:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }
    }
}
