/*
 * Network probing helpers. sendUDPClient runs a blocking send-and-wait UDP probe on the caller's
 * thread, and isIPv4 checks dotted-quad syntax without resolving anything.
 */
package com.belmeno.tgpatask.transceivertool.util;

import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.model.NetworkData;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class NetUtil {

    /**
     * 向ip:port发送count个UDP包（内容为content），每个包等待回包timeoutMs毫秒，包间隔intervalMs毫秒。
     * 每个包对应一个结果，未收到回包的mResult为false
     */
    public static List<NetworkData> sendUDPClient(String ip, int port, int count, String content,
                                                  int timeoutMs, int intervalMs) {
        List<NetworkData> list = new ArrayList<>();
        byte[] payload = content.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            // Hostnames are resolved too; a failure here or in socket setup returns an empty list
            // through the outer catch.
            InetAddress address = InetAddress.getByName(ip);
            // The timeout applies to each receive on its own, not to the whole run.
            socket.setSoTimeout(timeoutMs);
            // 65535 bytes holds any UDP datagram; the buffer is reused, and each reply is copied
            // into a String before the next packet.
            byte[] buffer = new byte[65535];
            for (int i = 0; i < count; i++) {
                NetworkData data = new NetworkData();
                // The RTT includes the send call and has millisecond resolution.
                long start = System.currentTimeMillis();
                try {
                    socket.send(new DatagramPacket(payload, payload.length, address, port));
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    socket.receive(reply);
                    data.mRTT = System.currentTimeMillis() - start;
                    data.mRawContent = new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8);
                    data.mResult = true;
                } catch (Exception e) {
                    // A timeout or error keeps the default values (false, null, 0) but the entry
                    // is still added, so the list has one entry per packet sent.
                    LogUtil.i(ConfigConsts.LOG_TAG, String.format("udp packet %d lost:%s", i, e.toString()));
                }
                list.add(data);
                // There is no sleep after the last packet; for example, count 3, timeout 1000 and
                // interval 500 with all packets lost takes about 4000 ms, and an interrupt during
                // the sleep ends the run with a partial list.
                if (i < count - 1) {
                    Thread.sleep(intervalMs);
                }
            }
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, String.format("sendUDPClient failed:%s", e.toString()));
        }
        return list;
    }

    public static boolean isIPv4(String ip) {
        if (ip == null) {
            return false;
        }
        // The -1 limit keeps trailing empty parts, so "1.2.3." splits into four parts with the
        // last one empty and is rejected.
        String[] parts = ip.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (part.isEmpty() || part.length() > 3 || !part.matches("[0-9]+") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }
}
