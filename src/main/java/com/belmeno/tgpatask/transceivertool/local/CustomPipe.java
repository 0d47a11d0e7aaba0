/*
 * Validates a local task's parameters and then, on a cached thread pool, posts them to the
 * configured host's custom pipe endpoint. exceuteLocalTask runs checkParam first and queues an
 * AsyncTask only when it passes. The AsyncTask builds the request body, posts it, and wraps the
 * code, message, parameters and response into one JSON object. It hands that JSON to the optional
 * callback and then reports the outcome with its elapsed time.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 自定义管道任务
 */

public class CustomPipe implements ILocalTask {
    /**
     * 执行本地任务
     */
    @Override
    public int exceuteLocalTask(final LocalTaskParam param, final String taskUuid,
                                final VmpCallback callback) {
        // A failed check returns its error code at once, and no request is queued.
        int ret = checkParam(param.param);
        if (ret != ErrorCode.SUCCESS.getKey()) {
            return ret;
        }

        String urlPath = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(), "enq/custompipe");
        AsyncTask asyncTask = new AsyncTask(
                urlPath, param, taskUuid, callback);
        // SUCCESS here means only that the request was queued; its real outcome reaches the caller
        // later through the callback.
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(asyncTask);
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * 检测透传参数合法性
     */
    @Override
    public int checkParam(HashMap<String, String> param) {
        // The manager's app context must be set before any task can run.
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        // cmdId must be present with at least two characters, so "7" is rejected and "10" passes.
        if (param.get("cmdId") == null || !param.containsKey("cmdId") || param.get("cmdId").length() < 2) {
            LogUtil.e(ConfigConsts.LOG_TAG, "no cmdId");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        return ErrorCode.SUCCESS.getKey();
    }

    /**
     * 异步发送请求并回调、上报结果
     */
    private static class AsyncTask implements Runnable {

        /**
         * Set once in the constructor and read only by run on the pool thread.
         */
        String urlPath;
        LocalTaskParam rawData;
        VmpCallback customPipeCallback;
        String uuid;

        AsyncTask(final String urlPath, final LocalTaskParam rawData,
                  final String uuid, final VmpCallback customPipeCallback) {
            this.urlPath = urlPath;
            this.rawData = rawData;
            this.uuid = uuid;
            this.customPipeCallback = customPipeCallback;
        }

        @Override
        public void run() {
            JSONObject root = new JSONObject();
            JSONObject localTaskApi = new JSONObject();
            JSONObject data = new JSONObject();
            String msg = "";
            // Starts as SUCCESS and is overwritten by whichever failure branch runs, so the
            // finally block reports the last code set.
            int ec = ErrorCode.SUCCESS.getKey();
            long triggerTime = System.currentTimeMillis();
            long executeTime = 0l;
            String requestDataStr = "";
            String responseDataStr = "";

            try {
                TransceiverManager.getInstance().refreshNetworkInfo();

                // A null body cancels the send; the return still runs the finally block, so the
                // callback and report happen anyway.
                requestDataStr = new CustomPipeReq(rawData.param).generatePostParam();
                if (requestDataStr == null) {//生成请求参数失败，取消执行此次任务
                    LogUtil.e(ConfigConsts.LOG_TAG, "generate requestData failed");
                    ec = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
                    msg = "generate requestData failed";
                    return;
                }
                HttpUtil httpUtil = new HttpUtil();
                // Connect timeout 1000 and read timeout 3000 are set before post is called.
                httpUtil.setmConnectTimeout(1000);
                httpUtil.setmReadTimeout(3 * 1000);
                responseDataStr = httpUtil.post(urlPath, requestDataStr);
                if (responseDataStr == null) {
                    ec = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    msg = "no response from remote svr";
                    LogUtil.i(ConfigConsts.LOG_TAG, "response:null");
                    // An empty result keeps the "result" key in data, so the report shows
                    // {"result":""} instead of {}.
                    data.put("result", "");
                    return;
                }
                data.put("result", responseDataStr);
                LogUtil.i(ConfigConsts.LOG_TAG, String.format("response:%s", responseDataStr));
            } catch (Exception e) {
                // Any exception from building or posting the request maps to the unknown-failure
                // code, and its toString becomes msg.
                ec = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                msg = e.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
            } finally {
                try {
                    // The callback gets {"localTaskApi":{code,msg,param,data,cmd}}, built here on
                    // every path.
                    localTaskApi.put("code", ec);
                    localTaskApi.put("msg", msg);
                    localTaskApi.put("param", LocalTaskParam.generateJsonStr(rawData));
                    localTaskApi.put("data", data);
                    localTaskApi.put("cmd", rawData.cmd);
                    root.put("localTaskApi", localTaskApi);
                    if (customPipeCallback != null) {
                        customPipeCallback.notifySystemInfo(root.toString());
                    }
                    // Measured after the callback returns, so the elapsed time includes the
                    // callback's own run time.
                    executeTime = System.currentTimeMillis() - triggerTime;
                    //上报执行结果
                    HashMap<String, String> targetMap = new HashMap<>();
                    targetMap.put("type", rawData.type);
                    targetMap.put("cmd", rawData.cmd);
                    targetMap.put("name", rawData.name);
                    targetMap.put("param", LocalTaskParam.generateJsonStr(rawData));
                    targetMap.put("taskUuid", uuid);
                    // No invoke code exists on this path, so an empty string is sent.
                    targetMap.put("invokeCode", "");
                    targetMap.put("executeCode", String.valueOf(ec));
                    targetMap.put("executeTime", String.valueOf(executeTime));
                    // This is {} when request generation failed, because data is filled only after
                    // a send is attempted.
                    targetMap.put("executeResult", data.toString());

                    ReportBase.report("localTaskApi", targetMap);
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG,
                            String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }

            }
        }
    }
}
