/*
 * Matches the device on brand or on model OP46C3. Support is read from the hidden WifiManager
 * method isDualStaSupported, and the connected state from the global setting dual_sta_switch_on.
 * The class overrides requestNetwork2 so that the value 30 from getTransportTypeForVendor is added
 * as a network capability, not as a transport type. That override also skips the isSupported check
 * that the base version performs.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.provider.Settings;

import com.tencent.mna.StringUtil;
import com.tencent.mna.base.utils.BuildInfo;
import com.tencent.mna.base.utils.DeviceInfo;

import java.lang.reflect.Method;

class OppoVendor extends BaseVendor {
    @Override
    public boolean  matchesDevice() {
        if (StringUtil.isMatch(DeviceInfo.getBrand(), getVendorType().mOrigName)) {
            return true;
        }
        if (BuildInfo.model.equalsIgnoreCase("OP46C3")) {
            return true;
        }
        return false;
    }

    @Override
    public Vendor.VendorType getVendorType() {
        return Vendor.VendorType.OPPO;
    }

    @Override
    public boolean isSecondaryWifiSupported(Context context) {
        try {
            Class<?> wifiManagerClass = Class.forName("android.net.wifi.WifiManager");
            Method isDualStaSupportedMethod = wifiManagerClass.getMethod("isDualStaSupported");
            isDualStaSupportedMethod.setAccessible(true);
            Object wifiManager = context.getSystemService(Context.WIFI_SERVICE);
            return (boolean) isDualStaSupportedMethod.invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getTransportTypeForVendor(Context ctx) {
        // Used as a network capability in requestNetwork2, not as a transport type.
        return 30;
    }

    @Override
    protected boolean isSecondaryWifiConnected(Context context) {
        boolean connected = false;
        try {
            // Settings.Global exists only from API 17, so older releases report false without a
            // lookup.
            if (BuildInfo.VersionInfo.sdkVersion >= 17) {
                // getInt without a default throws when the setting is absent, and the catch turns
                // that into false.
                int enabled = Settings.Global.getInt(context.getContentResolver(), "dual_sta_switch_on");
                // Only the exact value 1 counts as connected; 0, 2 or any other value gives false.
                connected = enabled == 1;
            }
        } catch (Throwable t) {
            // ignore
        }
        return connected;
    }

    @Override
    public boolean requestNetwork2(Context context, ConnectivityManager.NetworkCallback cb) {
        // Only the API level is checked here. isSupported is not consulted, so this method can
        // return true on devices where the probe fails.
        if (BuildInfo.VersionInfo.sdkVersion < 21) {
            return false;
        }

        // No addTransportType call is made, so the request is defined only by the INTERNET
        // capability and capability 30.
        NetworkRequest req = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addCapability(getTransportTypeForVendor(context)).build();
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        conn.requestNetwork(req, cb);
        return true;
    }
}
