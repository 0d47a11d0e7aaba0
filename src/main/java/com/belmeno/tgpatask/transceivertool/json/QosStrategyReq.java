/*
 * Builds the qos request body from three string lists supplied by the caller, plus the qos type
 * from ControlConfig, the network type from TransceiverManager, and the token, nonce and time held
 * by QosService at call time. Any exception is logged and the method returns null, so callers must
 * handle a null body.
 */
package com.belmeno.tgpatask.transceivertool.json;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.local.QosService;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * QoS申请请求体：ip、探测数据、时长，加上qos类型与安全token
 */
public class QosStrategyReq {
    /**
     * The three lists are kept by reference and serialized as they stand when generatePostParam
     * runs.
     */
    private final ArrayList<String> ips;
    private final ArrayList<String> netData;
    private final ArrayList<String> durations;

    public QosStrategyReq(ArrayList<String> ips, ArrayList<String> netData, ArrayList<String> durations) {
        this.ips = ips;
        this.netData = netData;
        this.durations = durations;
    }

    public String generatePostParam() {
        try {
            QosService qosService = QosService.getInstance();
            JSONObject json = new JSONObject();
            json.put("ip", new JSONArray(ips));
            json.put("netData", new JSONArray(netData));
            json.put("duration", new JSONArray(durations));
            // When no qos object was ever configured, getQosConfig returns null; the resulting
            // exception lands in the catch and the method returns null.
            json.put("qosType", TransceiverManager.getInstance().getControlConfig().getQosConfig().getQosType());
            json.put("netaccesstype", TransceiverManager.getInstance().netaccesstype);
            // Token, nonce and time are read now, so the body carries whatever QosService holds at
            // this moment; a null value drops its key.
            json.put("securityToken", qosService.getSecurityToken());
            json.put("nonce", qosService.getNonce());
            json.put("mdatetime", qosService.getMdatetime());
            return json.toString();
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("generatePostParam failed:%s", e.toString()));
            return null;
        }
    }
}
