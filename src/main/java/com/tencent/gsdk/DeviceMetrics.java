/*
 * Exposes device and process measurements as static calls. All but getProcessMemory pass straight
 * to SystemInfo, some converting the result to int or String. getProcessMemory queries
 * ActivityManager itself. On first use it caches the service and the process id in static fields,
 * and later calls reuse them.
 */
package com.tencent.gsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.tencent.gsdk.api.GSDKSystem;

import java.util.Map;

public class DeviceMetrics {
    private static ActivityManager activityManager;
    private static int processId;

    public static long getCpuTemperature() {
        return SystemInfo.getThermalZone0Temp();
    }

    public static Map<String, String> getCpuInfo() {
        return SystemInfo.getCpuInfo();
    }

    public static long getGpuTemperature() {
        return SystemInfo.getThermalZone10Temp();
    }

    public static int getGpuUsage() {
        return (int) SystemInfo.getGpuUsage();
    }

    public static String getMaxCpuFreq() {
        return String.valueOf(SystemInfo.getMaxCpuFreq());
    }

    public static int getCpuCoreCount() {
        return SystemInfo.getCpuCoreCount();
    }

    public static float getAppCpuUsage() {
        return SystemInfo.getMyCpuUsageRate();
    }

    public static String getScreenResolution() {
        // Uses the context held by the GSDKSystem instance rather than a parameter. DeviceInfo's
        // static initializer calls this at class load.
        return SystemInfo.getScreenResolution(GSDKSystem.getInstance().getContext()).toString();
    }

    public static float getTotalCpuUsage() {
        return SystemInfo.getTotalCpuUsageRate();
    }

    public static long getTrafficBytes() {
        return SystemInfo.getTrafficBytes();
    }

    public static long getAvailableMemory(Context context) {
        return SystemInfo.getAvailableMemoryMB(context);
    }

    public static float getBatteryTemperature(Context context) {
        return SystemInfo.getBatteryTemperature(context);
    }

    public static long getFreeStorage(Context context) {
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
            // With a null context this throws NullPointerException, which the catch below turns
            // into -1.
            if (activityManager == null) {
                activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            }
            // Zero means the pid has not been read yet; the pid is fixed for the life of the
            // process, so one read is enough.
            if (processId == 0) {
                processId = android.os.Process.myPid();
            }

            // If the service lookup gave null, the method returns the initial -1 without querying.
            if (activityManager != null && processId != 0) {
                int[] pids = new int[]{processId};
                Debug.MemoryInfo[] memoryInfo =
                        activityManager.getProcessMemoryInfo(pids);
                if (memoryInfo != null && memoryInfo.length > 0) {
                    // Total PSS in kilobytes for the single pid requested; for example, 153600
                    // means 150 MB.
                    totalMem = memoryInfo[0].getTotalPss();
                } else {
                    // A null or empty result gives 0, which is kept apart from -1 for failure.
                    totalMem = 0;
                }
            }
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getProcessMemery failed");
            // Resets to -1 even if a value was assigned before the exception.
            totalMem = -1;
        }

        return totalMem;
    }

    public static long getTotalStorage(Context context) {
        return SystemInfo.getTotalStorageMB(context);
    }

    public static long getTotalMemory(Context context) {
        return SystemInfo.getTotalMemoryMB(context);
    }
}
