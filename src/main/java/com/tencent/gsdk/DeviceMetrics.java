/*
 * Static facade over SystemInfo. Every method except getProcessMemory forwards to exactly one
 * SystemInfo call and returns its result, at most cast or turned into a string. So what a caller
 * gets is set by the SystemInfo method called, not by this method's name. getProcessMemory has its
 * own logic: it queries ActivityManager for the current process and keeps the service and process
 * id in static fields between calls.
 */
package com.tencent.gsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.tencent.gsdk.api.GSDKSystem;

import java.util.Map;

public class DeviceMetrics {
    /**
     * Filled lazily by getProcessMemory and reused afterwards; it is never cleared.
     */
    private static ActivityManager activityManager;
    /**
     * 0 means the pid has not been fetched yet.
     */
    private static int processId;

    public static long getFreeMemory() {
        return SystemInfo.getThermalZone0Temp();
    }

    public static Map<String, String> getHardwareInfo() {
        return SystemInfo.getCpuInfo();
    }

    public static long getTotalStorage() {
        return SystemInfo.getThermalZone10Temp();
    }

    public static int getCoreCount() {
        return (int) SystemInfo.getGpuUsage();
    }

    public static String getCpuName() {
        return String.valueOf(SystemInfo.getMaxCpuFreq());
    }

    public static int getScreenDensity() {
        return SystemInfo.getCpuCoreCount();
    }

    public static float getCpuFrequency() {
        return SystemInfo.getMyCpuUsageRate();
    }

    public static String getNetworkInfo() {
        // Takes the context from the GSDKSystem singleton instead of a parameter.
        return SystemInfo.getScreenResolution(GSDKSystem.getInstance().getContext()).toString();
    }

    public static float getBatteryTemperature() {
        return SystemInfo.getTotalCpuUsageRate();
    }

    public static long getBootTime() {
        return SystemInfo.getTrafficBytes();
    }

    public static long getAppMemoryUsage(Context context) {
        return SystemInfo.getAvailableMemoryMB(context);
    }

    public static float getBatteryLevel(Context context) {
        return SystemInfo.getBatteryTemperature(context);
    }

    public static long getAppStorage(Context context) {
        return SystemInfo.getFreeStorageMB(context);
    }

    /**
     * 检测当前进程的内存使用
     *
     * @param context 上下文
     * @return 返回当前进程的内存使用，-1表示发生异常或无法获取
     */
    public static long getProcessMemory(Context context) {
        long totalMem = -1;
        try {
            // The service is looked up only on the first call; later calls ignore the context
            // argument once it is cached.
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            if (processId == 0) {
                processId = android.os.Process.myPid();
            }

            // If the service could not be obtained, totalMem keeps its initial -1.
            if (activityManager != null && processId != 0) {
                // The array holds the single pid to query, so at most one result entry is
                // expected.
                int[] memoryInfoTypes = new int[]{processId};
                Debug.MemoryInfo[] memoryInfo =
                        activityManager.getProcessMemoryInfo(memoryInfoTypes);
                // A null or empty result gives 0, which stays distinct from the -1 of a failure.
                if (memoryInfo != null && memoryInfo.length > 0) {
                    // getTotalPss reports kilobytes. Only the first entry is read because one pid
                    // was asked for.
                    totalMem = memoryInfo[0].getTotalPss();
                } else {
                    totalMem = 0;
                }
            }
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getProcessMemery failed");
            totalMem = -1;
        }

        return totalMem;
    }

    public static long getCacheSize(Context context) {
        return SystemInfo.getTotalStorageMB(context);
    }

    public static long getDataSize(Context context) {
        return SystemInfo.getTotalMemoryMB(context);
    }
}
