/*
 * Runs a UDP round-trip probe as an asynchronous local task. checkParam validates the request map
 * and stores host, port, count, timeout and content in this instance's fields. exceuteLocalTask
 * then hands an AsyncTask to a cached thread pool, which reads those fields when it runs. The task
 * resolves the host on a helper thread, sends the packets through NetUtil.sendUDPClient and folds
 * the replies into RTT and loss statistics. It delivers a JSON result to the optional callback and
 * files a report whether the probe succeeded or failed.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.model.NetworkData;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.NetUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class UdpDetect implements ILocalTask {
    String host;
    String localIP;

    /**
     * Defaults that apply until checkParam overwrites them; interval is never read from the
     * request and is always passed to NetUtil.sendUDPClient as 10.
     */
    int port     = 80;
    int localPort= 0;
    int count    = 3;
    int timeout  = 200;
    int interval = 10;
    String content = "123";

    @Override
    public int exceuteLocalTask(LocalTaskParam param, String taskUuid, VmpCallback callback) {
        // Any non-success code from validation is returned at once and nothing is scheduled.
        int result = checkParam(param.param);
        if(result != ErrorCode.SUCCESS.getKey())
        {
            return result;
        }

        AsyncTask task = new AsyncTask(param, taskUuid, callback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(task);
        // Success here only means the task was queued; the probe outcome arrives later through the
        // callback and the report.
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int checkParam(HashMap<String, String> param) {
        //step 1, check init
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }


        //setp 2: check host valid
        if (param.get("host") == null || param.get("host").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid host");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        host = param.get("host");

        //setp 3: check port valid
        try {
            // A missing or non-numeric port makes parseInt throw, which is caught below and
            // reported as an invalid parameter; the accepted range is 1..65535.
            int userPort = Integer.parseInt(param.get("port"));
            if (userPort > 0xFFFF || userPort < 1) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid port");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            port = userPort;
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid port");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }


        //setp 4: check count valid
        try {
            // A missing count is written back into the caller's map as "1", so the effective
            // default is one packet, not the field's initial 3; the accepted range is 1..200.
            if (!param.containsKey("count")) {
                param.put("count", "1");
            }
            int userCount = Integer.parseInt(param.get("count"));
            if (userCount > 200 || userCount < 1) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            count = userCount ;
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid count");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }

        //step 5: check timeout invalid
        try {
            int userTimeout = Integer.parseInt(param.get("timeout"));
            // Only values from 2 to 1499 are taken; anything else, or a value that cannot be
            // parsed, keeps the current field value (200 unless an earlier call changed it). For
            // example, 1500 leaves the timeout at 200.
            if(userTimeout < 1500 && userTimeout > 1)
            {
                timeout = userTimeout;
            }
        } catch (Exception e) {
            e.printStackTrace();
            //use default value
        }

        //step 6: check content invalid
        if (param.get("content") == null || param.get("content").length() < 2 || param.get("content").length() > 60000) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid content");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        content = param.get("content");

        return ErrorCode.SUCCESS.getKey();
    }


    /**
     * Holds the state of one run and reads the outer instance's validated fields when run is
     * called.
     */
    private class AsyncTask implements Runnable {
        AsyncTask(LocalTaskParam param, String uuid, VmpCallback callback) {
            rawData = param;
            this.uuid = uuid;
            customCallback = callback;
        }

        @Override
        public void run() {
            JSONObject resultObject = new JSONObject();
            JSONObject localTaskObject = new JSONObject();
            JSONObject data = new JSONObject();

            //check host/dns valid
            String detectVaildResponse = "detect failed response:null";

            long stime = System.currentTimeMillis();
            String msg = "";
            try {
                String info = "";

                TransceiverManager.getInstance().refreshNetworkInfo();

                Runnable parseHostName = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            targetIp = InetAddress.getByName(host);
                        } catch (Exception e) {
                            e.printStackTrace();

                        }
                    }
                };

                // resolve the host on a separate thread so a slow DNS lookup cannot block beyond 2s
                Thread t = new Thread(parseHostName);
                t.start();
                // The wait is a fixed 2 seconds, so every run takes at least that long even when
                // resolution finishes early.
                Thread.sleep(2*1000);
                // A resolver still running after the wait, or one that failed and left targetIp
                // null, ends the run with a DNS error, and data stays empty.
                if(t.isAlive() || targetIp == null)
                {
                    resCode = ErrorCode.ERROR_DATA_DNS_PARSE.getKey();
                    msg = detectVaildResponse;
                    LogUtil.e(ConfigConsts.LOG_TAG, "parse host timeout or failed");
                } else {
                    String ip = targetIp.getHostAddress();

                    List<NetworkData> list = NetUtil.sendUDPClient(ip,port, count, content,timeout, interval);

                    int avg_rtt  = 0;
                    int min_rtt  = 0;
                    int max_rtt  = 0;
                    int n_rece   = 0;
                    String raw_response="";
                    for(NetworkData data_info: list)
                    {
                        // Each reply's raw content is appended with a trailing space, and "x"
                        // stands in for a reply with no content.
                        raw_response = String.format(Locale.ENGLISH,"%s%s ", raw_response,data_info.mRawContent == null ? "x" : data_info.mRawContent);
                        if(!data_info.mResult)
                        {
                            // A failed packet is recorded as -1 in raw_info and is left out of
                            // every RTT statistic.
                            info = String.format("%s%s ", info,"-1");
                        } else {
                            info = String.format(Locale.ENGLISH,"%s%d ", info,(int)data_info.mRTT);
                            n_rece++;
                            // n_rece is 1 on the first successful reply, which always sets the
                            // minimum.
                            if (min_rtt > data_info.mRTT || n_rece == 1)
                                min_rtt = (int) data_info.mRTT;
                            if(max_rtt < data_info.mRTT)
                                max_rtt = (int) data_info.mRTT;
                            avg_rtt += data_info.mRTT;
                        }
                    }

                    if(n_rece != 0)avg_rtt/=n_rece;
                    // Loss is measured against the requested count, not the list size. For
                    // example, count 3 with 2 replies gives (3-2)*100/3 = 33.
                    int pkg_loss_rate = (count !=0)? (count-n_rece)*100/count : 0;
                    data.put("ip", targetIp.getHostAddress());
                    data.put("raw_info", info);
                    data.put("raw_response", raw_response);

                    data.put("min_rtt", String.valueOf(min_rtt));
                    data.put("max_rtt", String.valueOf(max_rtt));
                    data.put("avg_rtt", String.valueOf((float)avg_rtt));
                    data.put("pkg_loss_rate", String.valueOf(pkg_loss_rate));
                    data.put("send_pkg", String.valueOf(count));
                    data.put("rece_pkg", String.valueOf(n_rece));

                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response: %s", raw_response));
                }
            } catch (Exception e) {
                // Any exception, including an interrupt during the 2-second wait, turns into an
                // unknown-failure code with the exception text as msg.
                resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = e.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
            } finally {
                // The result is built on every path, so the callback and the report also see
                // failures, with whatever data was filled in by then.
                try {
                    localTaskObject.put("code", resCode);
                    localTaskObject.put("msg",  msg);
                    localTaskObject.put("param",LocalTaskParam.generateJsonStr(rawData));
                    localTaskObject.put("data", data);
                    localTaskObject.put("cmd", rawData.cmd);
                    resultObject.put("localTaskApi", localTaskObject);

                    // The callback is optional; the report below is sent even without it.
                    if(customCallback != null)
                    {
                        customCallback.notifySystemInfo(resultObject.toString());
                    }


                    long etime = System.currentTimeMillis();
                    // The measured time covers the DNS wait and all the UDP exchanges.
                    long executeTime = etime - stime;

                    //report
                    HashMap<String, String> customMap = new HashMap<String, String>();
                    customMap.put("type", rawData.type);
                    customMap.put("cmd", rawData.cmd);
                    customMap.put("name",rawData.name);
                    customMap.put("param",LocalTaskParam.generateJsonStr(rawData));
                    customMap.put("taskUuid",uuid);
                    customMap.put("invokeCode", "");
                    customMap.put("executeCode", String.valueOf(resCode));
                    customMap.put("executeTime", String.valueOf(executeTime));
                    customMap.put("executeResult", data.toString());

                    // The report goes out after the callback, carrying the same code and data.
                    ReportBase.report("localTaskApi", customMap);


                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }

        }

        /**
         * Written by the resolver thread and read by run after the wait.
         */
        private InetAddress targetIp;
        /**
         * Stays SUCCESS unless the DNS check fails or an exception is caught.
         */
        private int resCode = ErrorCode.SUCCESS.getKey();
        private LocalTaskParam rawData;
        private String uuid;
        private VmpCallback customCallback;

    }
}
