/*
 * Probes the secondary Wi-Fi through a SlaveWifiManager class that is loaded by reflection. The
 * device matches on brand, or when both the model and the device equal "klein". Each probe builds
 * a new SlaveWifiManager from the given context on every call, so the probes keep no state between
 * calls. Any reflection or invocation failure makes a probe report false. The transport type comes
 * from the NetworkCapabilities field TRANSPORT_SLAVE_WIFI.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.net.NetworkInfo;

import com.tencent.mna.StringUtil;
import com.tencent.mna.base.utils.BuildInfo;
import com.tencent.mna.base.utils.DeviceInfo;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

class BlackSharkVendor extends BaseVendor {
    @Override
    public boolean isSecondaryWifiSupported(Context context) {
        try {
            Class<?> slaveWifiManagerClass = Class.forName("android.net.wifi.SlaveWifiManager");
            // Context is resolved by name only to look up the constructor that takes a single
            // Context argument.
            Class<?> contextClass = Class.forName("android.content.Context");
            Constructor<?> cons = slaveWifiManagerClass.getConstructor(contextClass);
            Object slaveWifiManager = cons.newInstance(context);

            Method supportDualWifiM = slaveWifiManagerClass.getMethod("supportDualWifi");
            supportDualWifiM.setAccessible(true);
            // A null return would throw on unboxing, and that exception lands in the catch below,
            // giving false.
            return (boolean) supportDualWifiM.invoke(slaveWifiManager);
        } catch (Exception e) { /* Do Nothing */ }
        return false;
    }

    @Override
    public int getTransportTypeForVendor(Context ctx) {
        // Returns -128 when the field does not exist on this build.
        return getTransportType("TRANSPORT_SLAVE_WIFI");
    }

    @Override
    protected boolean isSecondaryWifiConnected(Context ctx) {
        boolean connected = false;
        try {
            Class<?> slaveWifiManagerClass = Class.forName("android.net.wifi.SlaveWifiManager");
            Class<?> contextClass = Class.forName("android.content.Context");
            Constructor<?> cons = slaveWifiManagerClass.getConstructor(contextClass);
            Object slaveWifiManager = cons.newInstance(ctx);

            Method getNetworkInfoM = slaveWifiManagerClass.getMethod("getNetworkInfoForViceWifi");
            getNetworkInfoM.setAccessible(true);
            NetworkInfo ni = (NetworkInfo) getNetworkInfoM.invoke(slaveWifiManager);
            // A null NetworkInfo is treated as not connected, so the method returns false rather
            // than throwing.
            if (ni != null) {
                connected = ni.isConnected();
            }
        } catch (Exception ignored) {
        }

        return connected;
    }

    @Override
    public boolean matchesDevice() {
        // This is a brand match against the vendor's own name, using StringUtil.isMatch.
        if (StringUtil.isMatch(DeviceInfo.getBrand(), getVendorType().mOrigName)) {
            return true;
        }
        // Both checks ignore case, and both are required; a device with model "klein" but a
        // different device name does not match.
        if (BuildInfo.model.equalsIgnoreCase("klein") && BuildInfo.device.equalsIgnoreCase("klein")) {
            return true;
        }
        return false;
    }

    @Override
    public Vendor.VendorType getVendorType() {
        return Vendor.VendorType.BLACK_SHARK;
    }
}
