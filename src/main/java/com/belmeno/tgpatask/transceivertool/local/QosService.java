/*
 * Keeps the device's record of QoS sessions per server IP, asks a remote QoS server to start,
 * query and stop them, and mirrors the active records into a JSON file in the app's external files
 * directory, which clearHistoryQos later reads back to stop sessions that have not yet expired.
 * The one instance from getInstance holds ipQoSInfoMap (ip to correlationId, qosType and
 * endTimeStamp in epoch seconds), per-IP ping monitors, the latest event id and tag, and the
 * token, nonce and timestamp set by refreshSecurityToken. startQosApp and stopQosApp check the
 * task parameters, return a code at once, and do the network work on a new thread, then push a
 * "localTaskApi" JSON message through the manager's signalPipeCallback. A parsed start response
 * feeds addQosInfo, which stores records and rewrites the file through rsyncQosRecord.
 * cancelQosAll, clearQosByIp and clearHistoryQos send stopQos requests and then drop the matching
 * in-memory and on-file state.
 */
package com.belmeno.tgpatask.transceivertool.local;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.cpp.NativeManager;
import com.belmeno.tgpatask.transceivertool.json.LocalTaskParam;
import com.belmeno.tgpatask.transceivertool.json.QosStrategyReq;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.DateUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.HttpUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;
import com.belmeno.tgpatask.transceivertool.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QosService {

    /**
     * Starts empty and is replaced only when the token endpoint returns a JSON body with a
     * "result" key; a failed refresh leaves the previous value.
     */
    private String securityToken = "";
    /**
     * Null until the first successful token refresh; each success sets a new value: a random UUID
     * with its four dashes removed, leaving 32 upper-case hex characters.
     */
    private String nonce;
    /**
     * Set at the same moment as nonce, formatted by DateUtil with the yyyy-MM-dd'T'HH:mm:ss'Z'
     * pattern.
     */
    private String mdatetime;
    // ip -> qos event id
    private HashMap<String, String> qosEventIdMap = new HashMap<String, String>();
    /**
     * One tag for the whole device, not per IP: each parsed start response overwrites it, and
     * cancelQosAll and clearHistoryQos reset it to empty.
     */
    private String qosEventTag = "";

    /**
     * Each value is a JSON object with correlationId, qosType and endTimeStamp in epoch seconds.
     * The map is concurrent, so the isQos lookups can run while worker threads started by
     * startQosApp add and remove entries. Expired entries are not removed; expiry is checked when
     * an entry is read.
     */
    private Map<String, JSONObject> ipQoSInfoMap = new ConcurrentHashMap<String, JSONObject>();
    /**
     * Holds at most one PingMonitor per IP. startQosApp's monitor thread replaces entries while
     * holding the instance lock, and cancelQosAll, which is synchronized on the same instance,
     * stops and clears them.
     */
    private HashMap<String, PingMonitor> ipPingMonitorInfoMap = new HashMap<>();

    /**
     * Returns null for an IP that no start response has recorded, and after cancelQosAll or
     * clearHistoryQos has replaced the map.
     */
    public String getQosEventId(String realServerAddr) {
        return qosEventIdMap.get(realServerAddr);
    }

    public String getQosEventTag() {
        return qosEventTag;
    }

    /**
     * Synchronized on the instance, the same lock cancelQosAll holds while it swaps in a new map.
     */
    public synchronized void setQosEventId(String ip, String qosEventId) {
        qosEventIdMap.put(ip, qosEventId);
    }

    public void setQosEventTag(String qosEventTag) {
        this.qosEventTag = qosEventTag;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, on the first call to getInstance, without
     * explicit locking.
     */
    private static class QosServiceInstance {

        private static final QosService INSTANCE = new QosService();
    }

    public static QosService getInstance() {
        return QosService.QosServiceInstance.INSTANCE;
    }

    /**
     * For each record in the file that has not yet expired and has a non-empty correlationId and
     * qosType, sends a stopQos request. Afterwards it overwrites the file with "{}" and resets the
     * event id map and tag, whether or not any stop succeeded. It leaves ipQoSInfoMap as it is.
     */
    public void clearHistoryQos() {
        String qosFilePath = String.format("%s/%s",
                FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext()),
                ConfigConsts.QOSLOCALFILE);
        // When the file does not exist, nothing is sent and nothing is reset, including
        // qosEventIdMap and qosEventTag.
        if (FileUtil.checkFileExsits(qosFilePath)) {
            LogUtil.i(ConfigConsts.LOG_TAG, "try to init qos record by file");
            try {
                String fileContent = FileUtil.getStringFromFile(qosFilePath);
                JSONObject jsonObject = new JSONObject(fileContent);
                // Expects the layout rsyncQosRecord writes: {"qos":{"record":[{ip, correlationId,
                // qosType, endTimeStamp}]}}. A file holding "{}" from an earlier call has no "qos"
                // key, so this throws into the outer catch and the finally block writes "{}"
                // again.
                JSONArray records = jsonObject.getJSONObject("qos").getJSONArray("record");
                // Seconds, the same unit addQosInfo uses for endTimeStamp, so the two compare
                // directly.
                long timeStampNow = System.currentTimeMillis() / 1000;
                for (int i = 0; i < records.length(); i++) {
                    // Read outside the inner try: if a record lacks endTimeStamp, the exception
                    // goes to the outer catch and no later record is processed.
                    long endTimeStamp = records.getJSONObject(i).getLong("endTimeStamp");
                    try {
                        String correlationId = records.getJSONObject(i).getString("correlationId");
                        String qosType = records.getJSONObject(i).getString("qosType");
                        // Example: with endTimeStamp 1000 and now 1000 the record is skipped
                        // because of <=; with endTimeStamp 1001 a stop request is sent.
                        if (endTimeStamp <= timeStampNow || correlationId.equals("") || qosType.equals("")) {
                            continue;
                        } else {
                            // The stop call runs while the log line is built. Its code string
                            // appears in the log: the server's "code", or "-2" when there was no
                            // response or an error.
                            LogUtil.i(ConfigConsts.LOG_TAG,
                                    String.format("[qos delete]%s %s %s",
                                            "ip:" + records.getJSONObject(i).getString("ip"),
                                            correlationId,
                                            this.cancelQosByCorrelationId(correlationId,
                                                    qosType)));
                        }
                    } catch (Exception e) {
                        // A failure on one record is logged here and the loop moves on to the next
                        // record. The getString("ip") call inside this catch can itself throw,
                        // which ends the loop through the outer catch.
                        LogUtil.e(ConfigConsts.LOG_TAG,
                                "ip:" + records.getJSONObject(i).getString("ip")
                                + ",error:" + e.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.e(ConfigConsts.LOG_TAG, e.toString());

            } finally {
                try {
                    // Runs after the loop finishes or after the outer catch, so once the file
                    // exists it is always reset to "{}", even if some stops failed.
                    FileUtil.saveFile(qosFilePath, "{}");
                    this.qosEventIdMap = new HashMap<>();
                    this.qosEventTag = "";
                    } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
                }
            }
        }
    }

    /**
     * The stored seconds are multiplied by 1000 to compare with currentTimeMillis. Example:
     * endTimeStamp 1700 becomes 1,700,000 ms, and the result is true only while now is below that.
     * An unknown IP or a malformed entry gives false.
     */
    public boolean isQosByIp(String ip) {
        boolean isQos = false;
        if (this.ipQoSInfoMap.containsKey(ip)) {
            try {
                long qosTimeEnd = this.ipQoSInfoMap.get(ip).getLong("endTimeStamp") * 1000;
                isQos = System.currentTimeMillis() < qosTimeEnd;
            } catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
            }
        }
        return isQos;
    }


    /**
     * Returns true at the first entry still active. An exception on any entry ends the scan with
     * false, even if an entry not yet checked is active. An empty map gives false.
     */
    public boolean isQosByDevice() {
        for (String ip:this.ipQoSInfoMap.keySet()) {
            try {
                long qosTimeEnd = this.ipQoSInfoMap.get(ip).getLong("endTimeStamp") * 1000;
                if (System.currentTimeMillis() < qosTimeEnd) {
                    return true;
                }
            } catch (Exception e) {
                LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
                return false;
            }
        }
        return false;
    }


    /**
     * GETs the configured token URL with 3 s connect and read timeouts, then reports a
     * qosApiMonitor event with the elapsed time and the raw body. Returns true only for a JSON
     * body with "result", which updates the token, nonce and mdatetime together. A null response,
     * an unparseable body or a missing key all return false and leave those fields unchanged.
     */
    public boolean refreshSecurityToken() {
        HashMap<String, String> report = new HashMap<String, String>();
        report.put("function", "qos189gettoken");
        report.put("method", "GET");

        long tokenSyncTime = System.currentTimeMillis();
        String qosSecurityTokenUrl =
                TransceiverManager.getInstance().getControlConfig().getQosConfig().getSecurityTokenUrl();

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setmConnectTimeout(3 * 1000);
        httpUtil.setmReadTimeout(3 * 1000);

        String response = httpUtil.get(qosSecurityTokenUrl);
        // Milliseconds spent on the HTTP get alone; the report for the null case and the non-null
        // case both carry it.
        report.put("costTime", String.valueOf(System.currentTimeMillis() - tokenSyncTime));

        if (null == response) {
            LogUtil.e(ConfigConsts.LOG_TAG, "response is null");
            // Empty strings keep the same report keys as the success path.
            report.put("respMsg", "");
            report.put("respCode", "");
            ReportBase.report("qosApiMonitor", report);
            return false;
        }

        LogUtil.i(ConfigConsts.LOG_TAG, "response is " + response);

        // respCode is 200 for any non-null body and is reported before the body is parsed, so a
        // body without "result" is still reported as 200.
        report.put("respCode", "200");
        report.put("respMsg", response);
        ReportBase.report("qosApiMonitor", report);

        try {
            JSONObject resultJson = new JSONObject(response);
            if (resultJson.has("result")) {
                this.securityToken = resultJson.getString("result");
                nonce = UUID.randomUUID().toString().replace("-", "").toUpperCase();
                mdatetime = DateUtil.getCurrentTime("yyyy-MM-dd'T'HH:mm:ss'Z'");
                return true;
            }
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
            return false;
        }
        return false;
    }

    private boolean queryQosByCorrelationId(String correlationId, String qosType) {
        ArrayList<String> correlationIds = new ArrayList<>();
        correlationIds.add(correlationId);

        //enq/queryQos
        String url = String.format("https://%s/%s",
                TransceiverManager.getInstance().getBaseConfig().getHost(),
                "enq/queryQos");

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setmConnectTimeout(10 * 1000);
        httpUtil.setmReadTimeout(10 * 1000);

        JSONObject param = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String id : correlationIds) {
                jsonArray.put(id);
            }
            param.put("instanceId", jsonArray);
            param.put("qosType", qosType);
            String response = httpUtil.post(url, param.toString());
            if (null == response) {
                return false;
            }
            JSONObject qosResult = new JSONObject(response);
            int code = qosResult.getInt("code");
            if (code == 0) {
                // The response's data object is keyed by the correlation id that was sent, so only
                // the first and only id in the list is looked up.
                String s = qosResult.getJSONObject("data").getString(correlationId);
                if (s.equals("success")) {
                    return true;
                }
            }
        } catch (Exception e) {
            String err = String.format("correlationId=[%s]拆除异常, message=[%s]", correlationIds.toString(), e.toString());
            LogUtil.e(ConfigConsts.LOG_TAG, err);
        }

        return false;
    }


    /**
     * Resets the event tag and id map first, then sends stopQos for every recorded IP, collects
     * each IP's result code for the log, stops every ping monitor, clears both maps and rewrites
     * the file. Synchronized, so it does not interleave with the monitor thread in startQosApp or
     * with rsyncQosRecord.
     */
    public synchronized void cancelQosAll() {
        this.qosEventTag = "";
        this.qosEventIdMap = new HashMap<String, String>();
        // Even with nothing recorded, the file is rewritten, which leaves {"qos":{"record":[]}}.
        if (this.ipQoSInfoMap.size() <= 0 && this.ipPingMonitorInfoMap.size() <= 0) {
            this.rsyncQosRecord();
            return;
        }

        JSONObject result = new JSONObject();
        for (Map.Entry<String, JSONObject> entry : this.ipQoSInfoMap.entrySet()) {
            JSONObject qosInfo = entry.getValue();
            try {
                String stopResult = this.cancelQosByCorrelationId(
                        qosInfo.getString("correlationId"),
                        qosInfo.getString("qosType"));
                // The log then maps each IP to its code string, for example {"<ip>":"0"}.
                result.put(entry.getKey(), stopResult);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    // "-3" marks an entry whose stored JSON lacks correlationId or qosType, apart
                    // from "-2", which cancelQosByCorrelationId returns for a missing response or
                    // any exception.
                    result.put(entry.getKey(), "-3");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    LogUtil.e(ConfigConsts.LOG_TAG,  e.toString());
                }
            }

        }
        for (String ip: this.ipPingMonitorInfoMap.keySet()) {
            if (this.ipPingMonitorInfoMap.get(ip) != null) {
                this.ipPingMonitorInfoMap.get(ip).stopMonitor();
            }
        }
        LogUtil.i(ConfigConsts.LOG_TAG, "cancelQoSResult:" + result.toString());
        // Entries are dropped whatever the stop result was, so a failed stop is not retried from
        // these records.
        this.ipQoSInfoMap.clear();
        this.ipPingMonitorInfoMap.clear();
        this.rsyncQosRecord();
    }


    /**
     * Wraps one id in a list so the single and batch forms share one request path.
     */
    private String cancelQosByCorrelationId(String correlationId, String qosType) {
        ArrayList<String> correlationIds = new ArrayList<>();
        correlationIds.add(correlationId);
        return cancelQosByCorrelationId(correlationIds, qosType);
    }

    private String cancelQosByCorrelationId(ArrayList<String> correlationIds, String qosType) {
        String url = String.format("https://%s/%s",
                TransceiverManager.getInstance().getBaseConfig().getHost(),
                "enq/stopQos");

        HttpUtil httpUtil = new HttpUtil();
        httpUtil.setmConnectTimeout(10 * 1000);
        httpUtil.setmReadTimeout(10 * 1000);

        JSONObject param = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (String correlationId : correlationIds) {
                jsonArray.put(correlationId);
            }
            param.put("instanceId", jsonArray);
            param.put("qosType", qosType);
            String response = httpUtil.post(url, param.toString());
            if (null == response) {
                return "-2";
            }
            JSONObject qosResult = new JSONObject(response);
            int code = qosResult.getInt("code");
            // Example: a body {"code":0} gives "0", and {"code":5} gives "5".
            return String.valueOf(code);
        } catch (Exception e) {
            String err = String.format("correlationId=[%s]拆除异常, message=[%s]", correlationIds.toString(), e.toString());
            LogUtil.e(ConfigConsts.LOG_TAG, err);
        }
        return "-2";

    }

    public String getNonce() {
        return nonce;
    }

    public String getMdatetime() {
        return mdatetime;
    }

    /**
     * Rebuilds the whole file from ipQoSInfoMap each time instead of appending, so the file
     * reflects the map as it is at this call. Synchronized on the instance, like cancelQosAll.
     */
    private synchronized void rsyncQosRecord() {
        String qosFilePath = String.format("%s/%s",
                FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext()),
                ConfigConsts.QOSLOCALFILE);
        FileUtil.createFile(qosFilePath);

        if (!FileUtil.checkFileExsits(qosFilePath)) {
            FileUtil.createFile(qosFilePath);
        }

        try {
            LogUtil.i(ConfigConsts.LOG_TAG, "try to init qos record by file");

            JSONObject outUpdateJson = new JSONObject();
            JSONObject qosObj = new JSONObject();
            JSONArray qosArr = new JSONArray();
            //ip -> ("correlationId", correlationId)
            for (String ip:this.ipQoSInfoMap.keySet()) {
                JSONObject object = new JSONObject();
                object.put("ip", ip);
                object.put("correlationId", this.ipQoSInfoMap.get(ip).getString("correlationId"));
                object.put("qosType", this.ipQoSInfoMap.get(ip).getString("qosType"));
                object.put("endTimeStamp", this.ipQoSInfoMap.get(ip).getString("endTimeStamp"));
                qosArr.put(object);
            }
            qosObj.put("record", qosArr);
            outUpdateJson.put("qos", qosObj);
            FileUtil.saveFile(qosFilePath, outUpdateJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(ConfigConsts.LOG_TAG, e.toString());
        }
    }

    /**
     * Checks the ip parameter and the QoS switch, then returns SUCCESS at once while cancelQosAll
     * runs on a new thread. That thread sends a reply only when signalPipeCallback is set.
     */
    public int stopQosApp(LocalTaskParam param) {
        if (param.param.get("ip") == null || param.param.get("ip").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG, "invalid host");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }


        if (!TransceiverManager.getInstance().getControlConfig().getQosAvailable()) {
            LogUtil.i(ConfigConsts.LOG_TAG, "qosService功能无法开启，qos云控未开启");
            return ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
        }

        // The return value covers only the checks above; the cancel results go to the log, not to
        // the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QosService.getInstance().cancelQosAll();
                try {
                    if (TransceiverManager.getInstance().signalPipeCallback != null) {
                        JSONObject respObj = new JSONObject();
                        JSONObject dataObj = new JSONObject();
                        // Evaluated after cancelQosAll has emptied ipQoSInfoMap. The start time,
                        // duration, tag and uuid are sent as zero or empty values.
                        dataObj.put("qosState", QosService.getInstance().isQosByDevice());
                        dataObj.put("qosStartUnixTimestamp", 0);
                        dataObj.put("qosDuration", 0);
                        dataObj.put("qosTag", "");
                        dataObj.put("qosUuid", "");

                        // The code is the literal "0" here, while startQosApp sends ErrorCode key
                        // strings.
                        respObj.put("code", "0");
                        respObj.put("msg", "ok");
                        respObj.put("param", LocalTaskParam.generateJsonStr(param));
                        respObj.put("data", dataObj);
                        respObj.put("cmd", param.cmd);
                        JSONObject msgObj = new JSONObject();
                        msgObj.put("localTaskApi", respObj);
                        TransceiverManager.getInstance().signalPipeCallback.notifySystemInfo(msgObj.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.i(ConfigConsts.LOG_TAG, e.toString());
                }
            }
        }).start();
        return ErrorCode.SUCCESS.getKey();
    }

    // returns the ips that were added to the qos records
    public ArrayList<String> addQosInfo(HashMap<String, String> ipCorrelationIdMap, int qosDuration) {
        if (null == ipCorrelationIdMap
                || ipCorrelationIdMap.size() < 1
                || qosDuration < 1
                || qosDuration > 3600) {
            LogUtil.e(ConfigConsts.LOG_TAG, "check param failed");
            return null;
        }
        ArrayList<String> addIps = new ArrayList<>();
        for (String realServerAddr :ipCorrelationIdMap.keySet()) {
            // Example: now 1000 s with duration 600 gives 1570, so isQosByIp turns false 30 s
            // before the requested duration ends. With a duration of 20 the end is 990, so the
            // record is never active.
            long qosEndTimeStamp = (System.currentTimeMillis() / 1000) + qosDuration - 30;//提前30s拆除qos
            JSONObject qosObject = new JSONObject();
            try {
                qosObject.put("correlationId", ipCorrelationIdMap.get(realServerAddr));
                qosObject.put("qosType", TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType());
                qosObject.put("endTimeStamp", qosEndTimeStamp);
                // The IP is stored and listed only after all three puts succeed; a JSONException
                // skips just that IP.
                this.ipQoSInfoMap.put(realServerAddr, qosObject);
                addIps.add(realServerAddr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Rewritten even when no IP was added, which keeps the file in step with the map.
        this.rsyncQosRecord();
        return addIps;
    }

    /**
     * For a recorded IP, stopQos is sent only when queryQos reports "success". The entry is
     * removed and the file rewritten whatever the query, the stop or the JSON parsing gives. An
     * unknown IP is a no-op.
     */
    public void clearQosByIp(String ip) {
        if (this.ipQoSInfoMap.containsKey(ip)) {
            try {
                if (queryQosByCorrelationId(this.ipQoSInfoMap.get(ip).getString("correlationId"),
                        this.ipQoSInfoMap.get(ip).getString("qosType"))) {
                    this.cancelQosByCorrelationId(this.ipQoSInfoMap.get(ip).getString("correlationId"),
                            this.ipQoSInfoMap.get(ip).getString("qosType"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(ConfigConsts.LOG_TAG, String.format("clear ip history error:%s", e.toString()));
            }
            this.ipQoSInfoMap.remove(ip);
            this.rsyncQosRecord();
        }
    }


    /**
     * The checks run in order: ip length, QoS switch, config present, non-empty qosType. The null
     * check on the config must come before getQosType is called. Once they pass, it returns
     * SUCCESS and a worker thread does the request; its outcome arrives only through the callback
     * message and the qosInfo report.
     */
    public int startQosApp(LocalTaskParam param) {
        if (param.param.get("ip") == null || param.param.get("ip").length() < 4) {
            LogUtil.e(ConfigConsts.LOG_TAG, "startQosApp invalid host");
            return ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
        }
        final String ip = param.param.get("ip");
        // When no "duration" is given, an empty string goes into the request's duration list.
        final String qosDuration = param.param.containsKey("duration") ? param.param.get("duration"):"";
        if (!TransceiverManager.getInstance().getControlConfig().getQosAvailable()) {
            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp qosService功能无法开启，qos云控未开启");
            return ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
        }
        if (TransceiverManager.getInstance().getControlConfig().getQosConfig() == null) {
            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp qosService功能无法开启，qos配置获取失败");
            return ErrorCode.ERROR_CONFIG_PARAM_INVALID.getKey();
        }
        if (TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType().equals("")) {
            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp qosService功能无法开启，qosType为空");
            return ErrorCode.ERROR_CONFIG_PARAM_INVALID.getKey();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Defaults for the reply; each failure branch overwrites them before the finally
                // block builds the message.
                String eventCode = ErrorCode.SUCCESS.getKeyStr();
                String msg = "";
                ArrayList<String> netData = new ArrayList<>();
                HashMap<String, String> hashMap = new HashMap<>();
                JSONObject dataObj = new JSONObject();
                JSONObject respObj = new JSONObject();
                try {
                    // Filled with the current device state and placeholder values first, so the
                    // reply is complete even when a branch returns early.
                    dataObj.put("qosState", QosService.getInstance().isQosByDevice());
                    dataObj.put("qosStartUnixTimestamp", 0);
                    dataObj.put("qosDuration", "");
                    dataObj.put("qosTag", "");
                    dataObj.put("qosUuid", "");
                    // The network info is refreshed before netaccesstype is read. Only "4G" and
                    // "5G" go on to the request.
                    TransceiverManager.getInstance().refreshNetworkInfo();
                    boolean isQosNetType = TransceiverManager.getInstance().netaccesstype.equals("4G") ||
                            TransceiverManager.getInstance().netaccesstype.equals("5G");
                    if (!isQosNetType) {
                        msg = "startQosApp qosService功能无法开启，当前没有使用4G或者5G网络";
                        eventCode = ErrorCode.ERROR_NETENV_UNSUPPORT.getKeyStr();
                        hashMap.put("eventcode", eventCode);
                        LogUtil.i(ConfigConsts.LOG_TAG, msg);
                    } else {
                        // Branches on qosType. "qCloud" refreshes the token but ignores the
                        // result. "cmcc4G" only logs. "ctcc4G" needs a successful refresh or
                        // returns. Any other value returns with ERROR_NETENV_UNSUPPORT.
                        if (TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType().equals("qCloud")) {
                            QosService.getInstance().refreshSecurityToken();
                        } else if (TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType().equals("cmcc4G")) {
                            LogUtil.i(ConfigConsts.LOG_TAG, String.format("startQosApp qosService功能开启，qosType:[%s]", TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType()));
                        } else if (TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType().equals("ctcc4G")) {
                            if (QosService.getInstance().refreshSecurityToken()) {
                                LogUtil.i(ConfigConsts.LOG_TAG, String.format("qosService功能开启，qosType:[%s], 当前正在使用电信4G网络", TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType()));
                            } else {
                                msg = "startQosApp qosService功能无法开启，当前没有使用电信4G网络，获取token失败";
                                eventCode = ErrorCode.ERROR_NETENV_UNSUPPORT.getKeyStr();
                                hashMap.put("eventcode", eventCode);
                                LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp qosService功能无法开启，当前没有使用电信4G网络，获取token失败");
                                // Returning inside the try still runs the finally block, so the
                                // failure reply and report are sent.
                                return;
                            }
                        } else {
                            msg = "startQosApp qosService功能无法开启，qosType:[" + TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType() + "] is incorrect";
                            eventCode = ErrorCode.ERROR_NETENV_UNSUPPORT.getKeyStr();
                            hashMap.put("eventcode", eventCode);
                            LogUtil.i(ConfigConsts.LOG_TAG, msg);
                            return;
                        }
                        // An earlier session for the same IP is stopped when the server still
                        // reports it as "success". Its record and file entry are then dropped
                        // before the new request.
                        if(QosService.this.ipQoSInfoMap.containsKey(ip)) {
                            //如果已经在里面了，如果有效则取消，然后再次刷新
                            try {
                                if (queryQosByCorrelationId(QosService.this.ipQoSInfoMap.get(ip).getString("correlationId"),
                                        QosService.this.ipQoSInfoMap.get(ip).getString("qosType"))) {
                                    QosService.this.cancelQosByCorrelationId(QosService.this.ipQoSInfoMap.get(ip).getString("correlationId"),
                                            QosService.this.ipQoSInfoMap.get(ip).getString("qosType"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                LogUtil.e(ConfigConsts.LOG_TAG, String.format("startQosApp clear ip history error:%s", e.toString()));
                            }
                            QosService.this.ipQoSInfoMap.remove(ip);
                            QosService.this.rsyncQosRecord();
                        }
                        // The ping runs only when detection is on and both frequency and duration
                        // are positive. The count is integer division: duration 10 with freq 3
                        // gives 3 pings; duration 2 with freq 5 gives 0, so no ping.
                        boolean needDetect = TransceiverManager.getInstance().getControlConfig().getQosConfig().isDetect();
                        if (needDetect && TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectFreq() > 0 && TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectDuration() > 0) {
                            try {
                                // A fixed 18-byte payload for each ping.
                                byte[] ping_content = "123456789012345678".getBytes();
                                int count = TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectDuration() / TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectFreq();
                                if (count > 0) {
                                    // The native ping's result string is added to netData, which
                                    // is sent with the request. On an exception it stays empty and
                                    // the request still goes out.
                                    netData.add(NativeManager.getInstance().ping(ip, ping_content, count,
                                            TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectFreq(),
                                            TransceiverManager.getInstance().getControlConfig().getQosConfig().getDetectTimeout()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.e(ConfigConsts.LOG_TAG, String.format("startQosApp prepare netData error:%s", e.toString()));
                            }
                        }
                        ArrayList<String> ips = new ArrayList<>();
                        ips.add(ip);
                        // hashMap is the qosInfo report payload. Lists are stored as their
                        // toString, for example "[<ip>]".
                        hashMap.put("netaccesstype", TransceiverManager.getInstance().netaccesstype == null ? "" : TransceiverManager.getInstance().netaccesstype);
                        hashMap.put("ip", ips.toString());
                        hashMap.put("netData", netData.toString());
                        hashMap.put("dbm", "");
                        hashMap.put("cid", "");
                        ArrayList<String> durations = new ArrayList<>();
                        durations.add(qosDuration);
                        // Single-element ip and duration lists plus the ping data;
                        // generatePostParam gives the body for enq/startQos.
                        QosStrategyReq qosStrategyReq = new QosStrategyReq(ips, netData, durations);

                        //QOS申请
                        HttpUtil httpUtil = new HttpUtil();
                        httpUtil.setmConnectTimeout(10 * 1000);
                        httpUtil.setmReadTimeout(10 * 1000);
                        String url = String.format("https://%s/%s",
                                TransceiverManager.getInstance().getBaseConfig().getHost(),
                                "enq/startQos");

                        // A null response ends with ERROR_HTTP_RESP_NULL before any local state
                        // has changed.
                        String response = httpUtil.post(url, qosStrategyReq.generatePostParam());
                        if (null == response) {
                            msg = "startQosApp enq qos server response is null";
                            eventCode = ErrorCode.ERROR_HTTP_RESP_NULL.getKeyStr();
                            hashMap.put("eventcode", eventCode);
                            LogUtil.e(ConfigConsts.LOG_TAG, "startQosApp enq qos server response is null");
                            return;
                        }
                        LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp enq qos server response is " + response);

                        ArrayList<String> referIps = new ArrayList<>();
                        String qosEventId = "";
                        String qosEventTag = "";
                        boolean isOpenPingMonitor = false;
                        int monitorFreq = 0;
                        int monitorDuration = 0;
                        int qosDurationInt = 0;
                        HashMap<String, String> qosIpCorrelationIdMap = new HashMap<>();
                        try {
                            JSONObject enqResult = new JSONObject(response);
                            // If "code" is absent or non-zero, or "data" is absent, the values
                            // below keep their empty or zero defaults. The event id and tag are
                            // then set to empty strings and no record is added.
                            if (enqResult.has("code")) {
                                //code =0, qos success
                                if (enqResult.getInt("code") == 0) {
                                    if (enqResult.has("data")) {
                                        qosEventId = enqResult.getJSONObject("data").getString("uuid");
                                        qosEventTag = enqResult.getJSONObject("data").getString("tag");
                                        monitorDuration = enqResult.getJSONObject("data").getInt("monitorDuration");
                                        qosDurationInt = enqResult.getJSONObject("data").getInt("qosDuration");
                                        monitorFreq = enqResult.getJSONObject("data").getInt("monitorFreq");
                                        isOpenPingMonitor = enqResult.getJSONObject("data").getBoolean("isOpenPingMonitor");
                                        //judge qosDuration
                                        qosDurationInt = ((qosDurationInt <= 3600 && qosDurationInt >= 1)? qosDurationInt:3600);
                                        //judge monitorDuration
                                        monitorDuration = ((monitorDuration <= 3600 && monitorDuration >= 1)? monitorDuration:3600);
                                        //judge monitorFreq
                                        monitorFreq = ((monitorFreq <= 2000 && monitorFreq >= 5)? monitorFreq:1000);

                                        // Only entries NetUtil accepts as IPv4 are kept. They are
                                        // used only in the report.
                                        JSONArray jsonReferIp = enqResult.getJSONObject("data").getJSONArray("referIp");
                                        for (int i = 0; i < jsonReferIp.length(); i++) {
                                            String s = jsonReferIp.getString(i);
                                            if (NetUtil.isIPv4(s)) {
                                                referIps.add(s);
                                            }
                                        }
                                        // Maps each IP the server accepted to its instance id.
                                        // This id is stored as correlationId and later sent as
                                        // "instanceId" to queryQos and stopQos. A bad value is
                                        // skipped on its own and parsing continues.
                                        JSONObject qosIpInstanceIdMapJsonObject = enqResult.getJSONObject("data").getJSONObject("qosIpInstanceIdMap");
                                        Iterator<String> it = qosIpInstanceIdMapJsonObject.keys();
                                        String qosIp = "";
                                        while (it.hasNext()) {
                                            try {
                                                qosIp = it.next();
                                                qosIpCorrelationIdMap.put(qosIp, qosIpInstanceIdMapJsonObject.getString(qosIp));
                                            } catch (JSONException e) {
                                                LogUtil.e(ConfigConsts.LOG_TAG, String.format("startQosApp parse qosIpInstanceMap failed:%s", e.toString()));
                                            }
                                        }
                                    }
                                }
                            }
                            hashMap.put("qosUuid", qosEventId);
                            // The event id is keyed by the requested IP, while the tag is
                            // overwritten for the whole device.
                            QosService.getInstance().setQosEventId(ip, qosEventId);
                            QosService.getInstance().setQosEventTag(qosEventTag);
                            hashMap.put("qosIp", qosIpCorrelationIdMap.keySet().toString());
                            hashMap.put("qosDuration", String.valueOf(qosDurationInt));
                            hashMap.put("qosReferIp", referIps.toString());
                            hashMap.put("qosTag", qosEventTag);
                            try {
                                dataObj.put("qosTag", qosEventTag);
                                dataObj.put("qosUuid", qosEventId);
                                // Records are added only when the server listed at least one IP.
                                // The clamped duration already lies in addQosInfo's 1..3600 range.
                                if (qosIpCorrelationIdMap.size() > 0 && qosDurationInt > 0) {
                                    ArrayList<String> addSuccessIps = QosService.getInstance().addQosInfo(qosIpCorrelationIdMap, qosDurationInt);
                                    if (addSuccessIps != null) {
                                        hashMap.put("qosRes", addSuccessIps.toString());
                                    }
                                    if (null == addSuccessIps || addSuccessIps.size() < 1) {
                                        LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp none ip has been qos");
                                    } else {
                                        // Re-read after the records are stored. The start
                                        // timestamp is in seconds, like endTimeStamp.
                                        dataObj.put("qosState", QosService.getInstance().isQosByDevice());
                                        dataObj.put("qosStartUnixTimestamp", System.currentTimeMillis() / 1000);
                                        dataObj.put("qosDuration", qosDurationInt);
                                        if (addSuccessIps.size() == 1 && addSuccessIps.get(0).compareToIgnoreCase(ip) == 0) {
                                            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp qosed ip has been monitored");
                                        }
                                    }
                                }
                                // The monitor starts on its own thread, and this thread goes on to
                                // send the reply without waiting for it. Clamped duration and
                                // frequency are copied into final locals for the inner class.
                                if (isOpenPingMonitor) {
                                    final int finalMonitorDuration = monitorDuration;
                                    final int finalMonitorFreq = monitorFreq;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The same lock as cancelQosAll, so replacing a
                                                // monitor does not interleave with cancelQosAll
                                                // stopping and clearing the map.
                                                synchronized (QosService.this) {
                                                    //support ping
                                                    if (QosService.this.ipPingMonitorInfoMap.containsKey(ip) && QosService.this.ipPingMonitorInfoMap.get(ip) != null) {
                                                        // Any existing monitor for this IP is stopped before
                                                        // it is replaced, leaving one running monitor per IP
                                                        // in the map.
                                                        QosService.this.ipPingMonitorInfoMap.get(ip).stopMonitor();
                                                        LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp ip:" + ip + ",stop old pingMonitor");
                                                    }
                                                    PingMonitor pingMonitor = new PingMonitor();
                                                    pingMonitor.startMonitor(ip, finalMonitorDuration, finalMonitorFreq, "", null);
                                                    QosService.this.ipPingMonitorInfoMap.put(ip, pingMonitor);
                                                    LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp ip:" + ip + ",create new pingMonitor");
                                                }
                                            } catch (Exception e) {
                                                LogUtil.e(ConfigConsts.LOG_TAG, "startQosApp ip:" + ip + ",start local pingMonitor error: " + e.toString());
                                            }
                                        }
                                    }).start();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp " + e.toString());
                            }
                            // Reached for any response that parses, whether or not records were
                            // added.
                            eventCode = ErrorCode.SUCCESS.getKeyStr();
                            msg = "startQosApp ok";
                            hashMap.put("eventcode", eventCode);
                            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp ok");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg = String.format("startQosApp parse qos server response failed:%s", e.toString());
                            eventCode = ErrorCode.ERROR_HTTP_RESP_INVALID.getKeyStr();
                            hashMap.put("eventcode", eventCode);
                            LogUtil.i(ConfigConsts.LOG_TAG, msg);
                        }
                    }
                } catch (Exception e) {
                    // Any other exception in the worker, including a network-info failure, is
                    // reported as ERROR_PARAM_TASK_INVALID.
                    msg = String.format("startQosApp start qos error:%s", e.toString());
                    eventCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKeyStr();
                    hashMap.put("eventcode", eventCode);
                    LogUtil.i(ConfigConsts.LOG_TAG, msg);
                } finally {
                    // every outcome is reported back to the caller
                    try {
                        // Runs on every path, including early returns. It wraps code, msg, param,
                        // data and cmd under "localTaskApi". The callback message is sent only
                        // when a callback is registered, but the qosInfo report is sent either
                        // way.
                        respObj.put("code", eventCode);
                        respObj.put("msg", msg);
                        respObj.put("param", LocalTaskParam.generateJsonStr(param));
                        respObj.put("data", dataObj);
                        respObj.put("cmd", param.cmd);
                        JSONObject msgObj = new JSONObject();
                        msgObj.put("localTaskApi", respObj);
                        if (TransceiverManager.getInstance().signalPipeCallback != null) {
                            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp enter TransceiverManager.getInstance().signalPipeCallback is not null");
                            TransceiverManager.getInstance().signalPipeCallback.notifySystemInfo(msgObj.toString());
                        } else {
                            LogUtil.i(ConfigConsts.LOG_TAG, "startQosApp check TransceiverManager.getInstance().signalPipeCallback is null");
                        }
                        ReportBase.report("qosInfo", hashMap);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        LogUtil.i(ConfigConsts.LOG_TAG, String.format("startQosApp Exceptin:%s", ex.toString()));
                    }
                }
            }
        }).start();
        // This is the result of the checks only; the server's answer arrives later through the
        // callback message.
        return ErrorCode.SUCCESS.getKey();
    }
}
