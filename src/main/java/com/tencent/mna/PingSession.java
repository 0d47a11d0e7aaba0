/*
 * Pings a server whose address comes from PingServerConfig, using PingJni. refresh stores the
 * address that getServerIp reports and connects to it.
 */
package com.tencent.mna;

import com.tencent.mna.base.jni.PingJni;

public class PingSession implements PingTarget {
    private String serverIp = "0.0.0.0";
    private int serverPort = 0;
    private int pingCount = 0;

    @Override
    public int probe(int mode) {
        // The pre-increment numbers the first ping 1 and raises the count on every call.
        return PingJni.ping(mode, ++this.pingCount, 500);
    }

    @Override
    public String getServerIp() {
        return this.serverIp;
    }

    @Override
    public int refresh() {
        this.serverIp = PingServerConfig.getIp();
        this.serverPort = PingServerConfig.getPort();
        return PingJni.connect(NetUtils.parseIp(this.serverIp), this.serverPort, true);
    }
}
