/*
 * Matches the device on the manufacturer field, rather than on brand as the other vendors do, or
 * on model P725A12. Support is true only when the hidden getNumConcurrentStationSupported method
 * reports exactly two stations. The connected state comes from the NetworkInfo returned by
 * getSecondaryStaNetworkInfo. All reflection failures give false, and the transport constant is
 * read from TRANSPORT_SECONDARY_WIFI.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.tencent.mna.StringUtil;
import com.tencent.mna.base.utils.BuildInfo;

import java.lang.reflect.Method;

 class ZteVendor extends BaseVendor {
    @Override
    public boolean matchesDevice() {
        if (StringUtil.isMatch(BuildInfo.manufacturer, getVendorType().mOrigName)) {
            return true;
        }

        if (BuildInfo.model.equalsIgnoreCase("P725A12")) {
            return true;
        }

        return false;
    }

    @Override
    public VendorType getVendorType() {
        return VendorType.ZTE;
    }

    @Override
    protected boolean isSecondaryWifiConnected(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Class<?> wifiManagerClass = Class.forName("android.net.wifi.WifiManager");
            // Unlike the other probes, this lookup does not call setAccessible, so it relies on
            // the method being public.
            Method getSecondaryStaNetWorkInfo = wifiManagerClass.getMethod("getSecondaryStaNetworkInfo");
            NetworkInfo networkInfo = (NetworkInfo) getSecondaryStaNetWorkInfo.invoke(wm);
            // A null NetworkInfo throws here, and the catch turns it into false.
            return networkInfo.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean isSecondaryWifiSupported(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Class<?> wifiManagerClass = Class.forName("android.net.wifi.WifiManager");
            Method getNumConcurrentStationSupportedMethod = wifiManagerClass.getMethod("getNumConcurrentStationSupported");
            getNumConcurrentStationSupportedMethod.setAccessible(true);
            int numConcurrent = (int) getNumConcurrentStationSupportedMethod.invoke(wm);
            // The count must be exactly 2; a value of 1 or 3 both give false.
            return numConcurrent == 2;
        } catch (Exception ignored) {
        }

        return false;
    }

    @Override
    public int getTransportTypeForVendor(Context ctx) {
        // Returns -128 when the field does not exist on this build.
        return getTransportType("TRANSPORT_SECONDARY_WIFI");
    }
}
