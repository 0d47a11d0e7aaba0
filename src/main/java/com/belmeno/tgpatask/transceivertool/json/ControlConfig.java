/*
 * Holds the remote-control switches parsed from json. A parse failure is only logged and keeps the
 * earlier values, so qosAvailable stays false and qosConfig stays null until some json supplies
 * them.
 */
package com.belmeno.tgpatask.transceivertool.json;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云控配置：qos开关与qos配置
 */
public class ControlConfig {
    private boolean qosAvailable;
    private QosConfig qosConfig;

    /**
     * 解析云控json：{"qosAvailable":bool,"qos":{...}}，只覆盖出现的键
     */
    public void parseJson(String jsonStr) {
        try {
            // Malformed text throws JSONException here, and the catch below turns it into a log
            // line.
            JSONObject json = new JSONObject(jsonStr);
            if (json.has("qosAvailable")) {
                qosAvailable = json.getBoolean("qosAvailable");
            }
            if (json.has("qos")) {
                // A new QosConfig is built each time, so the qos object replaces the previous one
                // instead of merging into it. Because the field is assigned only after parsing, a
                // failing getJSONObject leaves the old config in place.
                QosConfig config = new QosConfig();
                config.parseJson(json.getJSONObject("qos"));
                qosConfig = config;
            }
        } catch (JSONException e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "[ControlConfig.parseJson]\n" + e.toString());
        }
    }

    public boolean getQosAvailable() {
        return qosAvailable;
    }

    /**
     * 未下发qos配置时为null
     */
    public QosConfig getQosConfig() {
        return qosConfig;
    }
}
