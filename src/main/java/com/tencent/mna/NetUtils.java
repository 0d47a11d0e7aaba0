package com.tencent.mna;

import java.net.InetAddress;

public class NetUtils {
    /**
     * Resolves a host name or an IP literal; null when it cannot be resolved.
     */
    public static InetAddress getInetAddress(String host) {
        try {
            return InetAddress.getByName(host);
        } catch (Exception e) {
            MnaLog.debug("getInetAddress exception:" + e.getMessage());
            return null;
        }
    }
}
