/*
 * Supplies the shared check chain for dual Wi-Fi vendor implementations. isUsable requires
 * isReady, which requires isSupported, which asks the subclass probe isSecondaryWifiSupported.
 * Readiness then depends on isSecondaryWifiConnected, and usability on NetworkHelper.checkWifi for
 * the current Wi-Fi info. Subclasses provide the reflection probes and a transport type, which
 * requestNetwork2 uses to ask ConnectivityManager for an internet-capable network on that
 * transport. getTransportType reads a named int constant from NetworkCapabilities so that
 * subclasses can resolve constants that exist only on some firmware.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.tencent.mna.MnaLog;
import com.tencent.mna.NetworkHelper;
import com.tencent.mna.base.utils.BuildInfo;
import com.tencent.mna.base.utils.WifiUtil;

import java.lang.reflect.Field;

abstract class BaseVendor implements Vendor {
    @Override
    public boolean isSupported(Context context) {
        return isSecondaryWifiSupported(context);
    }

    @Override
    public boolean isReady(Context context) {
        if (!isSupported(context)) {
            return false;
        }
        return isSecondaryWifiConnected(context);
    }

    @Override
    public boolean isUsable(Context context) {
        if (!isReady(context)) {
            return false;
        }
        return NetworkHelper.checkWifi(WifiUtil.getWifiInfo());
    }

    @Override
    public abstract VendorType getVendorType();

    protected abstract boolean isSecondaryWifiConnected(Context context);

    protected abstract boolean isSecondaryWifiSupported(Context context);

    protected abstract int getTransportTypeForVendor(Context context);

    @Override
    public boolean requestNetwork2(Context context, ConnectivityManager.NetworkCallback cb) {
        if (!isSupported(context)) {
            return false;
        }
        // NetworkRequest.Builder and requestNetwork(NetworkRequest, NetworkCallback) arrived in
        // API 21, so older releases return false before touching them.
        if (BuildInfo.VersionInfo.sdkVersion < 21) {
            return false;
        }
        NetworkRequest req = new NetworkRequest.Builder().addTransportType(getTransportTypeForVendor(context)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The true result means only that the request was submitted; whether a matching network
        // appears is reported later through the callback.
        conn.requestNetwork(req, cb);
        return true;
    }

    protected int getTransportType(String name) {
        try {
            Class<?> networkCapabilities = Class.forName("android.net.NetworkCapabilities");
            Field transportField = networkCapabilities.getField(name);
            // The field is static, so get(null) needs no instance, and the boxed value is unboxed
            // by the cast.
            return (int) transportField.get(null);
        } catch (Exception e) {
            MnaLog.error(getVendorType().mOrigName + " getTransportTypeByField failed for exception:" + e);
            // Any failure, such as a missing class, a field absent on this firmware or a non-int
            // value, is logged with the vendor name and yields the sentinel -128.
            return -128;
        }
    }

    /**
     * The default accepts every network, and none of the vendor classes shown override it.
     */
    @Override
    public boolean checkAuxNetwork(Context context, Network net) {
        // Do nothing here.
        return true;
    }
}
