/*
 * Builds UDP datagrams addressed by a resolved host name and creates datagram sockets with a read
 * timeout. It returns null instead of throwing when the host is empty, cannot be resolved, or
 * socket setup fails, so callers must check for null.
 */
package com.tencent.mna;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpUtils {
    public static DatagramPacket buildPacket(InetAddress inetAddr, int port, byte[] buf, int len) {
        return new DatagramPacket(buf, len, inetAddr, port);
    }

    public static DatagramPacket buildHostPacket(String host, int port, byte[] buf) {
        // Covers the whole buffer; the WithLength variant covers only its first len bytes.
        return buildHostPacketWithLength(host, port, buf, buf.length);
    }

    public static DatagramPacket buildHostPacketWithLength(String host, int port, byte[] buf, int len) {
        if (host == null || host.length() <= 0) {
            return null;
        }

        try {
            InetAddress inetAddr = NetUtils.getInetAddress(host);
            if (inetAddr != null) {
                return buildPacket(inetAddr, port, buf, len);
            }
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    public static DatagramSocket createSocket(int timeout) {
        try {
            DatagramSocket socket = new DatagramSocket();
            // A timeout of 0 blocks receive forever; a negative value makes setSoTimeout throw,
            // and null is returned.
            socket.setSoTimeout(timeout);
            return socket;
        } catch (Exception e) {
            MnaLog.debug("getSocket exception:" + e.getMessage());
            return null;
        }
    }
}
