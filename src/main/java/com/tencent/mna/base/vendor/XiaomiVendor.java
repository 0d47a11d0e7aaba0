/*
 * Vendor adapter that relies on system settings and a framework resource instead of reflected
 * methods. Support needs the cloud setting not to be "off" and a boolean resource in a vendor
 * resource package to be true. Connection is read from a system setting, and the transport type
 * comes from a named NetworkCapabilities constant.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;
import android.content.res.Resources;
import android.provider.Settings;

import com.tencent.mna.StringUtil;
import com.tencent.mna.base.utils.BuildInfo;
import com.tencent.mna.base.utils.DeviceInfo;

class XiaomiVendor extends BaseVendor {
    @Override
    public boolean matchesDevice() {
        if (StringUtil.isMatch(DeviceInfo.getBrand(), getVendorType().mOrigName)) {
            return true;
        }
        if (StringUtil.isMatch(DeviceInfo.getBrand(), getVendorType().mAlternateName)) {
            return true;
        }
        if (BuildInfo.model.equalsIgnoreCase("begonia") && BuildInfo.device.equalsIgnoreCase("begonia")) {
            return true;
        }

        return false;
    }

    @Override
    public Vendor.VendorType getVendorType() {
        return Vendor.VendorType.XIAO_MI;
    }

    @Override
    protected boolean isSecondaryWifiConnected(Context context) {
        boolean connected = false;
        try {
            // The default of 0 treats a missing setting as off; only the value 1 counts as
            // connected.
            int enabled = Settings.System.getInt(context.getContentResolver(), "slave_wifi_on", 0);
            connected = enabled == 1;
        } catch (Exception ignored) {
        }

        return connected;
    }

    @Override
    public boolean isSecondaryWifiSupported(Context context) {
        // A cloud setting of "off" overrides the system resource config.
        String cloudSlaveWifiSupport = Settings.System.getString(context.getContentResolver(), "cloud_slave_wifi_support");
        // Calling equals on the literal tolerates a null setting, which falls through to the
        // resource check.
        if ("off".equals(cloudSlaveWifiSupport)) {
            return false;
        }

        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when the resource is absent; getBoolean then throws, which
            // is caught as unsupported.
            return resources.getBoolean(resources.getIdentifier("config_slave_wifi_support", "bool", "android.miui"));
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getTransportTypeForVendor(Context ctx) {
        return getTransportType("TRANSPORT_SLAVE_WIFI");
    }
}
