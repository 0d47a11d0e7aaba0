/*
 * Vendor adapter that reports no secondary Wi-Fi support but still lets callers check and request
 * an auxiliary network. It matches the device by brand or by a model prefix. It recognises an
 * auxiliary network by the type name in its NetworkInfo. It registers a listening callback on
 * plain Wi-Fi transport instead of issuing a network request. Because isSecondaryWifiSupported and
 * isUsable both return false, the base class status chain stops at its first step for this vendor.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.tencent.mna.MnaLog;
import com.tencent.mna.StringUtil;
import com.tencent.mna.base.utils.BuildInfo;
import com.tencent.mna.base.utils.DeviceInfo;

/**
 * ASUS Vendor.
 */

class AsusVendor extends BaseVendor {
    @Override
    public boolean isSecondaryWifiSupported(Context context) {
        // Hard false, so the inherited isSupported and isReady are always false for this vendor.
        return false;
    }

    @Override
    public int getTransportTypeForVendor(Context ctx) {
        // Plain Wi-Fi transport, so requestNetwork2 needs no reflective constant lookup here.
        return NetworkCapabilities.TRANSPORT_WIFI;
    }

    @Override
    protected boolean isSecondaryWifiConnected(Context context) {
        return false;
    }

    @Override
    public boolean checkAuxNetwork(Context context, Network network) {
        try {
            // The expected type name depends on the API level: level 29 and later use one name,
            // earlier levels use the other.
            String targetTypeName = isAndroidQOrLater() ? "VICE_WIFI" : "WIFI_ASUS";

            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Below API 21 no comparison is made and control falls through to return true.
            if (BuildInfo.VersionInfo.sdkVersion >= 21) {
                String networkName = conn.getNetworkInfo(network).getTypeName();
                MnaLog.debug("AsusVendor checkAuxNetwork name:" + networkName);
                return targetTypeName.equalsIgnoreCase(networkName);
            }
        } catch (Exception e) {
        }
        // Reached below API 21 or when any call above throws, for example when getNetworkInfo
        // yields null; the network is then accepted.
        return true;
    }

    /**
     * @return true if the SDK version is 29 (Android Q) or later
     */
    private boolean isAndroidQOrLater() {
        return BuildInfo.VersionInfo.sdkVersion >= 29;
    }

    @Override
    public boolean matchesDevice() {
        if (StringUtil.isMatch(DeviceInfo.getBrand(), getVendorType().mOrigName)) {
            return true;
        }
        // Case-sensitive prefix check, so a model string that begins in lower case does not match
        // here.
        return BuildInfo.model.startsWith("ASUS");
    }

    @Override
    public Vendor.VendorType getVendorType() {
        return Vendor.VendorType.ASUS;
    }

    @Override
    public boolean requestNetwork2(Context context, ConnectivityManager.NetworkCallback cb) {
        if (BuildInfo.VersionInfo.sdkVersion < 21) {
            return false;
        }
        NetworkRequest req = new NetworkRequest.Builder().addTransportType(getTransportTypeForVendor(context)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a listening callback rather than requesting a network, so the system is not
        // asked to bring one up. Unlike the base version, isSupported is not checked first.
        conn.registerNetworkCallback(req, cb);
        return true;
    }

    @Override
    public boolean isUsable(Context context) {
        // Replaces the base chain; this vendor never reports itself usable.
        return false;
    }
}
