package com.tencent.gsdk;

import android.text.TextUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Network probes to the targets of the init config ("ip:port"): a TCP connect to the tcp target
 * and a UDP echo from the udp target. Each probe sends "gsdk_report_probe" with the delays in ms
 * ("tcp", "udp"; -1 without a target, 1000 when lost) and what started it ("trigger").
 */
public final class ProbeManager {

    private static volatile String tcpTarget = "";
    private static volatile String udpTarget = "";

    public static void setTargets(String tcp, String udp) {
        tcpTarget = tcp == null ? "" : tcp;
        udpTarget = udp == null ? "" : udp;
    }

    /**
     * "down" (what a stored config holds) leaves detection off; any other channel probes once.
     */
    public static void startDetect(String channel) {
        if (TextUtils.isEmpty(channel) || "down".equals(channel)) {
            return;
        }
        report(channel);
    }

    /**
     * The timeout probe that the game asks for.
     */
    public static void probe() {
        report("timeout");
    }

    public static FrameTracker createFrameTracker(String ip, int port) {
        try {
            return new FrameTracker(InetAddress.getByName(ip), port);
        } catch (Exception e) {
            GsdkLog.warn(e, "Bad ping target %s", ip);
            return new FrameTracker(null, port);
        }
    }

    private static void report(String trigger) {
        Map<String, String> params = new HashMap<>();
        params.put("trigger", trigger);
        params.put("tcp", String.valueOf(measure(tcpTarget, new TcpPinger())));
        params.put("udp", String.valueOf(measure(udpTarget, new UdpPinger())));
        EventReporter.report(3, "gsdk_report_probe", params);
    }

    private static short measure(String target, AbstractPinger pinger) {
        int colon = target.lastIndexOf(':');
        if (colon <= 0) {
            return -1;
        }
        try {
            InetAddress address = InetAddress.getByName(target.substring(0, colon));
            return pinger.probe(address, Integer.parseInt(target.substring(colon + 1)),
                    FrameTracker.TIMEOUT_MS);
        } catch (Exception e) {
            return FrameTracker.LOST_MS;
        }
    }

    /**
     * Round trip of one datagram that the target echoes; 1000 when none comes back in time.
     */
    private static final class UdpPinger extends AbstractPinger {
        @Override
        protected short measure(InetAddress address, int port, int timeout) {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setSoTimeout(timeout);
                byte[] data = "gsdk".getBytes();
                long start = System.currentTimeMillis();
                socket.send(new DatagramPacket(data, data.length, address, port));
                socket.receive(new DatagramPacket(new byte[64], 64));
                return (short) Math.min(timeout, System.currentTimeMillis() - start);
            } catch (Exception e) {
                return FrameTracker.LOST_MS;
            }
        }
    }
}
