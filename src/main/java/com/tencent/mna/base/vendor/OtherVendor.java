/*
 * Catch-all adapter that matches any device and reports no secondary Wi-Fi, so every base-class
 * check and requestNetwork2 return false.
 */
package com.tencent.mna.base.vendor;

import android.content.Context;

/**
 * An 'Other' Vendor without any assign tricks.
 */
class OtherVendor extends BaseVendor {
    @Override
    public VendorType getVendorType() {
        return VendorType.OTHER;
    }

    @Override
    public boolean matchesDevice() {
        return true;
    }

    @Override
    public boolean isSecondaryWifiSupported(Context context) {
        return false;
    }

    @Override
    public int getTransportTypeForVendor(Context ctx) {
        // Same sentinel that getTransportType returns when a lookup fails.
        return -128; /* not supported */
    }

    @Override
    protected boolean isSecondaryWifiConnected(Context ctx) {
        return false;
    }
}
