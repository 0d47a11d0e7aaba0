/*
 * Validates a file-upload task and runs it on a pooled thread. checkParam runs first on the
 * caller's thread and requires an app context and a file whose canonical path contains the app's
 * package name. The queued runnable then checks that the file exists and posts the task params,
 * file size and MD5 to the token endpoint. It reads the COS auth code and host from the JSON
 * reply, zips the file into a per-task path and PUTs the zip. Every exit path of the runnable
 * reaches its finally block, which sends one JSON result to the callback if one is set and reports
 * it.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.VmpCallback;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.json.CustomPipeReq;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.ThreadPoolManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile implements ILocalTask {

    @Override
    public int exceuteLocalTask(LocalTaskParam data, String taskUuid, VmpCallback callback) {
        // Validation runs synchronously, so parameter errors come back as this return value and no
        // callback is fired for them.
        int ret = checkParam(data.param);
        if (ret != ErrorCode.SUCCESS.getKey()) {
            return ret;
        }
        String tokenUrl = String.format("https://%s/%s", TransceiverManager.getInstance().getBaseConfig().getHost(), "enq/getfiletoken");
        AsyncTask excuteTask = new AsyncTask(tokenUrl, data, taskUuid, callback);
        ThreadPoolManager.getInstance().executeTaskByCachedExecutor(excuteTask);
        // SUCCESS here only means the task was queued; the upload outcome reaches the caller later
        // through the callback.
        return ErrorCode.SUCCESS.getKey();
    }

    @Override
    public int checkParam(HashMap<String, String> param) {
        /**
         * 1. 判断是否设置了appcontext
         */
        if (TransceiverManager.getInstance().getAppContext() == null) {
            LogUtil.e(ConfigConsts.LOG_TAG, "please init first");
            return ErrorCode.ERROR_DATA_INIT_INVALID.getKey();
        }
        /**
         * 2. 检查filename
         */
        if (param.get("filename") == null || param.get("filename").length() < 2) {
            LogUtil.e(ConfigConsts.LOG_TAG, "no filename");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        } else {
            String canonicalName;
            try {
                // Canonicalisation resolves ".." segments and symbolic links, so the package check
                // below applies to the real target path.
                canonicalName = new File(param.get("filename")).getCanonicalPath();
            } catch (IOException e) {
                LogUtil.e(ConfigConsts.LOG_TAG, "invalid filename");
                return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
            }
            // This is a substring test, so the package name may sit anywhere in the path; for
            // package com.x, "/data/data/com.x/files/log.txt" passes.
            if (!canonicalName.contains(TransceiverManager.getInstance().getAppContext().getPackageName())) {
                LogUtil.e(ConfigConsts.LOG_TAG, "can not upload other app data");
                return ErrorCode.ERROR_PRIVATE_FILE.getKey();
            }
        }
        return ErrorCode.SUCCESS.getKey();
    }


    /**
     * resCode starts as SUCCESS and is overwritten by the step that fails; cosAccessCode and
     * cosUrl stay null until parseResp fills them, so the upload must come after a successful
     * parseResp.
     */
    private static class AsyncTask implements Runnable {
        private int resCode = ErrorCode.SUCCESS.getKey();
        private String urlPath;
        private LocalTaskParam rawData;
        private String uuid;
        private VmpCallback callback;
        private String cosAccessCode;
        private String cosUrl;

        AsyncTask(String urlPath, LocalTaskParam data, String uuid, VmpCallback callback) {
            this.urlPath = urlPath;
            this.rawData = data;
            this.uuid = uuid;
            this.callback = callback;
        }


        @Override
        public void run() {
            JSONObject rspJsonObj = new JSONObject();
            JSONObject localTaskJson = new JSONObject();
            JSONObject resultJson = new JSONObject();
            long exeStartTime = System.currentTimeMillis();
            String resultMsg = "";
            String src = rawData.param.get("filename");

            // every exit path is reported once in the finally block
            try {

                /**
                 *  1. 验证文件是否存在
                 */
                if (!FileUtil.checkFileExsits(src)) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "src file is not existed");
                    resCode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
                    resultMsg = "src file is not existed";
                    return;
                }
                /**
                 * 2. 到服务器查询token信息，cosAddr
                 */
                HashMap<String, String> reqParam = new HashMap<>(rawData.param);
                reqParam.put("filesize", String.valueOf(FileUtil.getFileSize(src)));
                reqParam.put("md5", CosSigUtil.getFileMD5(src));
                TransceiverManager.getInstance().refreshNetworkInfo();
                CustomPipeReq req = new CustomPipeReq(reqParam);
                String postParam = req.generatePostParam();
                if (postParam == null) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "generate requestData failed");
                    resCode = ErrorCode.ERROR_PARAM_REQ_INVALID.getKey();
                    resultMsg = "generate requestData failed";
                    return;
                }
                LogUtil.i(ConfigConsts.LOG_TAG, String.format("request remote server Data:%s", postParam));
                /**
                 * 请求接口
                 */
                HttpUtil httpUtil = new HttpUtil();
                // The token request uses a 1 s connect and 3 s read timeout; a timeout surfaces
                // either as a null response or as an exception caught below.
                httpUtil.setmConnectTimeout(1000);
                httpUtil.setmReadTimeout(3000);
                String response = httpUtil.post(urlPath, postParam);

                if (response == null) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "remote server response:null");
                    resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    resultMsg = "no response from remote svr";
                    return;
                }
                // the response carries the cos auth codes, so only its length is logged
                LogUtil.i(ConfigConsts.LOG_TAG, String.format("remote server response length:%d", response.length()));
                /**
                 * 解析回包
                 */
                if (!parseResp(response)) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "remote server invalid response");
                    resCode = ErrorCode.ERROR_HTTP_RESP_INVALID.getKey();
                    resultMsg = "invalid response";
                    return;
                }

                // Zips are staged under the app's external files directory in ENQSDK/upload, which
                // must exist or be creatable.
                String zipdir = String.format("%s/%s", FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext()), "ENQSDK/upload");
                if (!FileUtil.createDirs(zipdir)) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "create dir failed");
                    resCode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
                    resultMsg = "create dir failed";
                    return;
                }
                // The zip name is keyed by task uuid; for uuid "abc" it is
                // <zipdir>/uploadFile_abc.zip. An existing file with that name fails the task
                // rather than being overwritten.
                String dstfile = String.format("%s/uploadFile_%s.zip", zipdir, uuid);
                if (FileUtil.checkFileExsits(dstfile)) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "zipfile has been existed");
                    resCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                    resultMsg = "zipfile has been existed";
                    return;
                }

                if (!FileUtil.compress(src, dstfile)) {
                    LogUtil.e(ConfigConsts.LOG_TAG, "compress zipfile failed");
                    resCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                    resultMsg = "compress zipfile failed";
                    return;
                }
                //上传文件到cos
                HttpUtil cosHttpUtil = new HttpUtil();
                cosHttpUtil.setmReadTimeout(3000);
                cosHttpUtil.setmConnectTimeout(3000);
                int uploadret = cosHttpUtil.putFile(cosUrl, cosAccessCode, dstfile);
                // The staged zip is deleted as soon as putFile returns, before its status is
                // examined.
                FileUtil.deleteFile(dstfile);
                // putFile's result is read as an HTTP status: 0 means no response, 200 means
                // success, and any other value, such as 403 or 500, is reported as a COS auth
                // failure.
                if (uploadret == 0) {
                    LogUtil.d(ConfigConsts.LOG_TAG, "cosServer resp is null");
                    resCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKey();
                    resultMsg = "cosServer resp is null";
                } else if (uploadret == 200) {
                    LogUtil.d(ConfigConsts.LOG_TAG, "uplod file to cos, ok");
                    resultMsg = "";
                } else {
                    LogUtil.e(ConfigConsts.LOG_TAG, "cosServer response: auth fail");
                    resCode = ErrorCode.ERROR_AUTH_COS.getKey();
                    resultMsg = "cosServer response: auth fail";
                }
            } catch (Exception e) {
                // Any exception not handled above becomes an unknown-failure code, and its text is
                // used as the result message.
                resCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
                resultMsg = e.toString();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
            } finally {
                try {
                    // The callback payload has the shape
                    // {"localTaskApi":{"code":n,"msg":...,"param":...,"data":{"result":"n"},"cmd":...}},
                    // with the code repeated as a string under data.result.
                    resultJson.put("result", String.valueOf(resCode));
                    localTaskJson.put("code", resCode);
                    localTaskJson.put("msg", resultMsg);
                    localTaskJson.put("param", LocalTaskParam.generateJsonStr(rawData));
                    localTaskJson.put("data", resultJson);
                    localTaskJson.put("cmd", rawData.cmd);
                    rspJsonObj.put("localTaskApi", localTaskJson);
                    if (callback != null) {
                        callback.notifySystemInfo(rspJsonObj.toString());
                    }
                    // The elapsed time covers the whole run, from the file check through the
                    // upload.
                    long timespan = System.currentTimeMillis() - exeStartTime;
                    HashMap<String, String> reportMap = new HashMap<>();
                    reportMap.put("type", rawData.type);
                    reportMap.put("cmd", rawData.cmd);
                    reportMap.put("name", rawData.name);
                    reportMap.put("param", LocalTaskParam.generateJsonStr(rawData));
                    reportMap.put("taskUuid", uuid);
                    // invokeCode is always empty for this task; only executeCode carries the
                    // outcome.
                    reportMap.put("invokeCode", "");
                    reportMap.put("executeCode", String.valueOf(resCode));
                    reportMap.put("executeTime", String.valueOf(timespan));
                    reportMap.put("executeResult", resultJson.toString());
                    ReportBase.report("localTaskApi", reportMap);
                } catch (Exception e) {
                    LogUtil.e(ConfigConsts.LOG_TAG, String.format("Exception:%s", e.toString()));
                    e.printStackTrace();
                }
            }
        }

        /**
         * 数据是json类型，用JSONObject解析
         */
        private boolean parseResp(String resp) {
            if (resp == null) {
                return false;
            }
            try {
                TaskConfig config = new TaskConfig();
                if (!config.parseJson(new JSONObject(resp))) {
                    return false;
                }
                // A well-formed reply with a non-zero code, e.g. -1 or 1001, is treated the same
                // as an unparseable one.
                if (config.code != 0) {
                    return false;
                }
                cosAccessCode = config.data.get("authCodes");
                cosUrl = config.data.get("cosHost");
                if (cosAccessCode == null || cosAccessCode.length() < 2) {
                    return false;
                }
                if (cosUrl == null || cosUrl.length() < 2) {
                    return false;
                }
                cosUrl = String.format("https://%s", cosUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }

    }


    /**
     * Holds a decoded token reply; code defaults to -1 so an unparsed instance never passes the
     * code == 0 check.
     */
    static class TaskConfig {
        int code = -1;
        String message = "";
        HashMap<String, String> data = new HashMap<>();

        /**
         * Requires the integer "code", the string "errmsg" and the object "data"; if any is
         * missing or of the wrong type, the JSONException yields false. Fields read before the
         * failure keep their new values.
         */
        boolean parseJson(JSONObject jsonData) {
            try {
                code = jsonData.getInt("code");
                message = jsonData.getString("errmsg");
                JSONObject dataJson = jsonData.getJSONObject("data");
                Iterator<String> iterator = dataJson.keys();
                while (iterator.hasNext()) {
                    String k = iterator.next();
                    // Null-valued keys are skipped, so data.get returns null for them, and
                    // parseResp treats them as absent.
                    if (!dataJson.isNull(k)) {
                        data.put(k, dataJson.getString(k));
                    }
                }
            } catch (JSONException e) {
                LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
                return false;
            }
            return true;
        }
    }
}
