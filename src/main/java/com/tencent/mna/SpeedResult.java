/*
 * Holds one speed-test outcome: a mode, an error code, four IP strings, a set id and key info. The
 * defaults stay until a caller overwrites the public fields.
 */
package com.tencent.mna;

import com.tencent.mna.base.jni.entity.TCallExportInfo;

public class SpeedResult {
    public String keyInfo;
    public int mode;
    public String tag;
    public int timeoutMs;
    public int errCode = 1000;
    public String setId = "default";
    public String ip1 = "0.0.0.0";
    public String ip2 = "0.0.0.0";
    public String ip3 = "0.0.0.0";
    public String ip4 = "0.0.0.0";
    public TCallExportInfo callExportInfo = null;

    public SpeedResult(int mode) {
        this.keyInfo = "default";
        this.tag = null;
        this.timeoutMs = 1000;
        this.mode = mode;
    }

    /**
     * Sets the IPs, error code and set id in one step; keyInfo, tag and timeoutMs still get the
     * same defaults as in the first constructor.
     */
    public SpeedResult(int mode, String ip1, String ip2, String ip3, String ip4, int errCode, String setId) {
        this.keyInfo = "default";
        this.tag = null;
        this.timeoutMs = 1000;
        this.mode = mode;
        this.ip1 = ip1;
        this.ip2 = ip2;
        this.ip3 = ip3;
        this.ip4 = ip4;
        this.errCode = errCode;
        this.setId = setId;
    }
}
