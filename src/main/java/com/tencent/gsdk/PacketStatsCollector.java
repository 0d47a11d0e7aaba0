/*
 * Reads the packet, error and drop counters of each interface from the kernel's /proc/net/dev and
 * sums them into a Wi-Fi group (names starting wlan) and a mobile group (rmnet or ccmni); any
 * other interface is ignored. getStats takes one snapshot of the cumulative counters, and diff
 * subtracts an earlier snapshot from a later one to give the change over a period, so a caller
 * keeps the first snapshot as its base.
 */
package com.tencent.gsdk;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Packet counters of the Wi-Fi (wlan*) and mobile (rmnet*, ccmni*) interfaces from /proc/net/dev.
 */
public final class PacketStatsCollector {

    /**
     * Plain mutable holder of twelve counters, six per group; every field starts at zero and
     * getStats adds each matching interface into it.
     */
    public static final class PacketStats {
        public long wifiSendPackets, wifiRecvPackets, wifiSendDrop, wifiRecvDrop;
        public long wifiSendErrors, wifiRecvErrors;
        public long mobileSendPackets, mobileRecvPackets, mobileSendDrop, mobileRecvDrop;
        public long mobileSendErrors, mobileRecvErrors;
    }

    /**
     * All zero when the counters cannot be read.
     */
    public static PacketStats getStats() {
        PacketStats stats = new PacketStats();
        // try-with-resources closes the reader on every path, including a parse failure.
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/dev"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // The two header lines of the file have no colon, so they are skipped here; each
                // interface line has the form name: counters.
                if (colon < 0) {
                    continue;
                }
                String name = line.substring(0, colon).trim();
                boolean wifi = name.startsWith("wlan");
                // Several links of one group, such as wlan0 and wlan1, are all added into the same
                // fields.
                if (!wifi && !name.startsWith("rmnet") && !name.startsWith("ccmni")) {
                    continue;
                }
                // rx: bytes packets errs drop ... (8 columns), then tx: bytes packets errs drop
                String[] f = line.substring(colon + 1).trim().split("\\s+");
                // For "wlan0: 5000 40 1 2 0 0 0 0 3000 30 0 4 ..." this gives rp 40, re 1, rd 2
                // from the receive half and sp 30, se 0, sd 4 from the transmit half.
                long rp = Long.parseLong(f[1]), re = Long.parseLong(f[2]), rd = Long.parseLong(f[3]);
                long sp = Long.parseLong(f[9]), se = Long.parseLong(f[10]), sd = Long.parseLong(f[11]);
                if (wifi) {
                    stats.wifiRecvPackets += rp;
                    stats.wifiRecvErrors += re;
                    stats.wifiRecvDrop += rd;
                    stats.wifiSendPackets += sp;
                    stats.wifiSendErrors += se;
                    stats.wifiSendDrop += sd;
                } else {
                    stats.mobileRecvPackets += rp;
                    stats.mobileRecvErrors += re;
                    stats.mobileRecvDrop += rd;
                    stats.mobileSendPackets += sp;
                    stats.mobileSendErrors += se;
                    stats.mobileSendDrop += sd;
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file or a line with too few or non-numeric
            // fields, ends the loop; sums added before it stay in the returned stats.
            GsdkLog.debug(e, "Read /proc/net/dev failed");
        }
        return stats;
    }

    /**
     * The counters of now less those of base.
     */
    public static PacketStats diff(PacketStats now, PacketStats base) {
        // Each field is now minus base, so both must be non-null; 1500 received packets now
        // against 1200 in base gives 300, and a counter lower in now than in base gives a negative
        // result.
        PacketStats d = new PacketStats();
        d.wifiSendPackets = now.wifiSendPackets - base.wifiSendPackets;
        d.wifiRecvPackets = now.wifiRecvPackets - base.wifiRecvPackets;
        d.wifiSendDrop = now.wifiSendDrop - base.wifiSendDrop;
        d.wifiRecvDrop = now.wifiRecvDrop - base.wifiRecvDrop;
        d.wifiSendErrors = now.wifiSendErrors - base.wifiSendErrors;
        d.wifiRecvErrors = now.wifiRecvErrors - base.wifiRecvErrors;
        d.mobileSendPackets = now.mobileSendPackets - base.mobileSendPackets;
        d.mobileRecvPackets = now.mobileRecvPackets - base.mobileRecvPackets;
        d.mobileSendDrop = now.mobileSendDrop - base.mobileSendDrop;
        d.mobileRecvDrop = now.mobileRecvDrop - base.mobileRecvDrop;
        d.mobileSendErrors = now.mobileSendErrors - base.mobileSendErrors;
        d.mobileRecvErrors = now.mobileRecvErrors - base.mobileRecvErrors;
        return d;
    }
}
