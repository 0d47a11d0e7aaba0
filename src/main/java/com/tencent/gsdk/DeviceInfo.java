/*
 * Caches device descriptors as static strings for other code to read. The static initializer fills
 * systemInfo, cpuInfo, hardwareName and coreCount once from DeviceMetrics. appSize, dataSize and
 * cacheSize start at "-1", and only dataSize and cacheSize are later replaced, by refresh.
 */
package com.tencent.gsdk;

import android.content.Context;

public final class DeviceInfo {
    public static String systemInfo;
    public static String cpuInfo;
    public static String hardwareName;
    public static String coreCount;
    public static String appSize;
    public static String dataSize;
    public static String cacheSize;

    public DeviceInfo() {
    }

    /**
     * A null context leaves the previous values. Otherwise both numbers are stored as decimal
     * strings, taken from the application context.
     */
    public static void refresh(Context context) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            dataSize = String.valueOf(DeviceMetrics.getDataSize(applicationContext));
            cacheSize = String.valueOf(DeviceMetrics.getCacheSize(applicationContext));
        }
    }

    static {
        // Runs once, when the class is first used, and reads the context held by GSDKSystem at
        // that moment.
        systemInfo = DeviceMetrics.getNetworkInfo();
        cpuInfo = DeviceMetrics.getCpuName();
        hardwareName = (String) DeviceMetrics.getHardwareInfo().get("Hardware");
        coreCount = String.valueOf(DeviceMetrics.getScreenDensity());
        appSize = "-1";
        dataSize = "-1";
        cacheSize = "-1";
    }
}
