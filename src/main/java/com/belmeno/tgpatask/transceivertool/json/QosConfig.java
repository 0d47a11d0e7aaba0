/*
 * Holds the qos settings read from the qos object of the control json. Each opt call keeps the
 * current value when a key is missing or cannot be converted, so the defaults are empty strings,
 * false, 0 and a 1000 ms detect timeout.
 */
package com.belmeno.tgpatask.transceivertool.json;

import org.json.JSONObject;

/**
 * qos配置：qos类型（qCloud/cmcc4G/ctcc4G）、安全token地址、申请前的探测参数（毫秒）
 */
public class QosConfig {
    private String qosType = "";
    private String securityTokenUrl = "";
    private boolean detect;
    private int detectFreq;
    private int detectDuration;
    private int detectTimeout = 1000;

    /**
     * Package-private and called by ControlConfig on a fresh instance, so the fallbacks are always
     * the field defaults above.
     */
    void parseJson(JSONObject json) {
        qosType = json.optString("qosType", qosType);
        securityTokenUrl = json.optString("securityTokenUrl", securityTokenUrl);
        detect = json.optBoolean("detect", detect);
        detectFreq = json.optInt("detectFreq", detectFreq);
        detectDuration = json.optInt("detectDuration", detectDuration);
        // optInt converts numeric strings, so {"detectTimeout":"500"} gives 500, while
        // {"detectTimeout":"x"} keeps 1000.
        detectTimeout = json.optInt("detectTimeout", detectTimeout);
    }

    public String getQosType() {
        return qosType;
    }

    public String getSecurityTokenUrl() {
        return securityTokenUrl;
    }

    public boolean isDetect() {
        return detect;
    }

    public int getDetectFreq() {
        return detectFreq;
    }

    public int getDetectDuration() {
        return detectDuration;
    }

    public int getDetectTimeout() {
        return detectTimeout;
    }
}
