/*
 * Matches the device on either of the vendor's two brand names, or on model PD1824. It probes dual
 * Wi-Fi through hidden WifiManager methods called by reflection: support comes from
 * supportDualWifi, and the connected state from a nonzero getDualWifiEnabledState. Each probe
 * looks up the system WifiManager on every call, and any reflection failure gives false. The
 * transport type comes from the NetworkCapabilities field TRANSPORT_EXTWIFI.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.tencent.mna.StringUtil;
import com.tencent.mna.base.utils.BuildInfo;
import com.tencent.mna.base.utils.DeviceInfo;

import java.lang.reflect.Method;

class VivoVendor extends BaseVendor {
    @Override
    public boolean matchesDevice() {
        if (StringUtil.isMatch(DeviceInfo.getBrand(), getVendorType().mOrigName)) {
            return true;
        }
        // The alternate name lets a second brand string select this same vendor.
        if (StringUtil.isMatch(DeviceInfo.getBrand(), getVendorType().mAlternateName)) {
            return true;
        }
        if (BuildInfo.model.equalsIgnoreCase("PD1824")) {
            return true;
        }

        return false;
    }

    @Override
    public Vendor.VendorType getVendorType() {
        return Vendor.VendorType.VIVO;
    }

    @Override
    protected boolean isSecondaryWifiConnected(Context context) {
        boolean connected = false;
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Class<?> wifiManagerClass = Class.forName("android.net.wifi.WifiManager");
            Method getDualWifiEnabledStateMethod = wifiManagerClass.getMethod("getDualWifiEnabledState");
            getDualWifiEnabledStateMethod.setAccessible(true);
            int enabled = (int) getDualWifiEnabledStateMethod.invoke(wm);
            // Any nonzero state counts as connected, so the value reflects whether the feature is
            // enabled, not whether a link is up.
            connected = enabled != 0;
        } catch (Exception ignored) {
        }

        return connected;
    }

    @Override
    public boolean isSecondaryWifiSupported(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Class<?> wifiManagerClass = Class.forName("android.net.wifi.WifiManager");
            Method supportDualWifiMethod = wifiManagerClass.getMethod("supportDualWifi");
            supportDualWifiMethod.setAccessible(true);
            // A null or non-boolean result throws here, and the catch turns it into false.
            return (boolean) supportDualWifiMethod.invoke(wm);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getTransportTypeForVendor(Context ctx) {
        // Returns -128 when this firmware does not define the field.
        return getTransportType("TRANSPORT_EXTWIFI");
    }
}
