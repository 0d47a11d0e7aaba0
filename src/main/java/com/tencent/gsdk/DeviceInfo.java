/*
 * Holds device facts as strings in static fields. The static initializer fills resolution, CPU
 * frequency, hardware name and core count from DeviceMetrics once, when the class loads. refresh
 * later replaces the memory and storage figures.
 */
package com.tencent.gsdk;

import android.content.Context;

public final class DeviceInfo {
    public static String resolution;
    public static String cpuFreq;
    public static String hardwareName;
    public static String coreCount;
    public static String gpuModel;
    public static String totalMemory;
    public static String totalStorage;

    public DeviceInfo() {
    }

    /**
     * A null context leaves the previous values. Only totalMemory and totalStorage are refreshed, so
     * gpuModel stays "-1".
     */
    public static void refresh(Context context) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            totalMemory = String.valueOf(DeviceMetrics.getTotalMemory(applicationContext));
            totalStorage = String.valueOf(DeviceMetrics.getTotalStorage(applicationContext));
        }
    }

    static {
        resolution = DeviceMetrics.getScreenResolution();
        cpuFreq = DeviceMetrics.getMaxCpuFreq();
        // Map.get gives null when the CPU info has no "Hardware" key, so hardwareName can be null.
        hardwareName = DeviceMetrics.getCpuInfo().get("Hardware");
        coreCount = String.valueOf(DeviceMetrics.getCpuCoreCount());
        gpuModel = "-1";
        // Memory and storage read as "-1" until refresh is called with a non-null context.
        totalMemory = "-1";
        totalStorage = "-1";
    }
}
