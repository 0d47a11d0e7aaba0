package com.tencent.mna;

import com.tencent.mna.base.utils.DeviceInfo;

public class WifiStateChecker implements VendorInterceptor {


    VendorConfig vendorConfig = null;
    // 0: not checked yet, 1: checked and false, 2: checked and true
    int cachedResult = 0;

    /**
     * The config is parsed once here. Later changes are seen only by a new checker.
     */
    public WifiStateChecker() {
        String jsonCache = DeviceIdentity.getVendorConfig();
        vendorConfig = VendorConfig.parse(jsonCache);
    }

    @Override
    public boolean isWifiAvailable() {
        boolean retval = false;

        // Only the first call consults vendorConfig. The answer is then kept for the checker's
        // lifetime.
        if (cachedResult != 0) {
            retval = (cachedResult == 2);
        } else {
            String model = DeviceInfo.getModel();
            boolean canIntercept = vendorConfig.shouldIntercept(model);
            retval = canIntercept;
            cachedResult = canIntercept ? 2 : 1;
        }
        return retval;
    }
}
