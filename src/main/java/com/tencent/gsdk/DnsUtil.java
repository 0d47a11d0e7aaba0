package com.tencent.gsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The local DNS servers and the delay to the Wi-Fi gateway.
 */
public final class DnsUtil {

    /**
     * The DNS servers of the active network, comma separated; "-1" when none is known.
     */
    public static String getLdns(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 23) {
            return "-1";
        }
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            LinkProperties props = network == null ? null : cm.getLinkProperties(network);
            if (props == null || props.getDnsServers().isEmpty()) {
                return "-1";
            }
            List<String> servers = new ArrayList<>();
            for (InetAddress server : props.getDnsServers()) {
                servers.add(server.getHostAddress());
            }
            return android.text.TextUtils.join(",", servers);
        } catch (Exception e) {
            return "-1";
        }
    }

    /**
     * Milliseconds for the Wi-Fi gateway to answer, -1 when it has no address or does not
     * answer within a second.
     */
    public static long getGateDelay(Context context) throws Exception {
        WifiManager wifi =
                (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int gateway = wifi.getDhcpInfo().gateway;
        if (gateway == 0) {
            return -1;
        }
        // DhcpInfo keeps the address in little-endian order.
        InetAddress address = InetAddress.getByAddress(new byte[]{(byte) gateway,
                (byte) (gateway >> 8), (byte) (gateway >> 16), (byte) (gateway >> 24)});
        long start = System.currentTimeMillis();
        return address.isReachable(1000) ? System.currentTimeMillis() - start : -1;
    }
}
