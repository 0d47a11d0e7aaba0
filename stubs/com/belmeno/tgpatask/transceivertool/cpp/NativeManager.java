package com.belmeno.tgpatask.transceivertool.cpp;

import java.net.InetAddress;
import java.util.Locale;

/**
 * Stand-in for the native (JNI) ping library of the detection tasks. It really pings: each probe is
 * InetAddress.isReachable, which sends an ICMP echo request when the process may open a raw socket
 * (root, as in CI) and falls back to a TCP probe of port 7 otherwise. The payload size is not honoured.
 * Answer format as the native call: one "rtt_ms;" per probe, "-1.000;" for a lost one; null if the ip
 * cannot be parsed.
 */
public class NativeManager {
    private static final NativeManager INSTANCE = new NativeManager();

    public static NativeManager getInstance() {
        return INSTANCE;
    }

    public String ping(String ip, byte[] payload, int count, int intervalMs, int timeoutMs) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < count; i++) {
                long start = System.nanoTime();
                boolean reached = address.isReachable(timeoutMs);
                result.append(reached ? String.format(Locale.US, "%.3f", (System.nanoTime() - start) / 1e6) : "-1.000").append(';');
                if (i < count - 1) {
                    Thread.sleep(intervalMs);
                }
            }
            return result.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
