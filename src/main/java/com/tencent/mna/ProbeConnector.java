/*
 * Connects to the probe server through native calls and sends numbered probes over that
 * connection; each connect reads the address again from ProbeServer.
 */
package com.tencent.mna;

import com.tencent.mna.base.jni.ProbeJni;

public class ProbeConnector implements ProbeTarget {

    // 服务器地址
    private String ip = "0.0.0.0";
    // 服务器端口
    private int port = 0;
    // 序列号计数
    private int probeCount = 0;

    @Override
    public int probe(int timeoutMs) {
        // Incremented before the call, so the first probe carries sequence 1.
        probeCount++;
        return ProbeJni.probe(timeoutMs, probeCount, 500);
    }


    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public int connect() {
        ip = ProbeServer.getIp();
        port = ProbeServer.getPort();
        int ipInt = NetUtils.ipToInt(this.ip);
        return ProbeJni.connect(ipInt, port, true);
    }
}
