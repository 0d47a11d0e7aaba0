/*
 * Queries WifiManager, TelephonyManager and ConnectivityManager for the current network and maps
 * the answers to small ints, returning -1 when a query throws. Most methods use the caller's
 * Context, but getSignalLevel reads the application context that init stores, so init must run
 * first or it returns -1. getConnType classifies the active network, and getXg and isWifiConnected
 * both derive from it.
 */
package com.tencent.gsdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * Wi-Fi and mobile network facts. Connection types: 0 none, 1 2G, 2 3G, 3 4G, 4 Wi-Fi, 5 5G,
 * 6 other; -1 when unknown.
 */
public final class WifiInfo {

    /**
     * Indexed by the connection type from getConnType, so the order must match codes 0 to 6.
     */
    private static final String[] TYPE_NAMES = {"none", "2G", "3G", "4G", "wifi", "5G", "other"};

    /**
     * Set by init and read only by getSignalLevel; null until init runs.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Goes through the application context of the caller's context; a null context throws, which
     * each caller turns into -1.
     */
    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Access points of the last scan, -1 when unknown.
     */
    public static int getWifiNum(Context context) {
        try {
            List<?> results = wifi(context).getScanResults();
            // A null scan list counts as zero access points; -1 is kept for a call that throws.
            return results == null ? 0 : results.size();
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getWifiRssi(Context context) {
        try {
            // RSSI in dBm of the current connection as WifiManager reports it; -1 when the call
            // throws.
            return wifi(context).getConnectionInfo().getRssi();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Link speed in Mbps, -1 when unknown.
     */
    public static int getLinkSpeed(Context context) {
        try {
            return wifi(context).getConnectionInfo().getLinkSpeed();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Mobile signal level 0 to 4, -1 when unknown.
     */
    public static int getSignalLevel() {
        try {
            // TelephonyManager.getSignalStrength exists from API level 28, so older devices get -1
            // without calling it.
            if (appContext == null || Build.VERSION.SDK_INT < 28) {
                return -1;
            }
            TelephonyManager tm =
                    (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
            SignalStrength strength = tm.getSignalStrength();
            return strength == null ? -1 : strength.getLevel();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getXg(Context context) {
        int type = getConnType(context);
        // For example an LTE network gives type 3 and the name "4G"; a failed lookup gives
        // "unknown".
        return type < 0 ? "unknown" : TYPE_NAMES[type];
    }

    public static int getConnType(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one not connected, is type 0, checked before the transport
            // type.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 4;
            }
            // Any transport other than Wi-Fi or mobile, such as Ethernet, is 6.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return 6;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    return 1;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_NR:
                    return 5;
                // Every mobile subtype not listed above, including UMTS, HSPA and an unknown
                // subtype, falls to 3G.
                default:
                    return 2;
            }
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean isWifiConnected(Context context) {
        // Also false when the type is unknown (-1), since only 4 matches.
        return getConnType(context) == 4;
    }
}
