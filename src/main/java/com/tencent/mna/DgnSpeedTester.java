/*
 * Speed tester backed by native AccelJni calls. initServer loads the server IP and sample size
 * from DgnServerConfig and initializes the native server, then measure runs numbered samples
 * against it.
 */
package com.tencent.mna;

import com.tencent.mna.base.jni.AccelJni;

public class DgnSpeedTester implements SpeedTester {
    private String serverIp = "0.0.0.0";
    private int sampleSize = 0;
    private int sampleIndex = 0;

    @Override
    public int initServer() {
        serverIp = DgnServerConfig.getServerIp();
        sampleSize = DgnServerConfig.getSampleSize();

        int netAddr = NetUtils.ipToInt(serverIp);
        return AccelJni.initDgnServer(netAddr, sampleSize, true);
    }
    @Override
    public int measure(int localIp) {
        // The pre-increment numbers the first sample 1, and initServer never resets the counter.
        return AccelJni.dgnMeasure(localIp, ++sampleIndex, 500);
    }

    @Override
    public String getServerIp() {
        return serverIp;
    }
}
