/*
 * Collects Android device and process metrics: CPU core count, per-core maximum frequencies,
 * /proc/cpuinfo entries, RAM, storage, screen size, thermal-zone and battery temperatures, app
 * network traffic, GPU load and CPU usage rates. Hardware facts are read once and kept in static
 * cache fields, where -2 or null means "not yet read", so the first call does the work and later
 * calls return that value, including a -1 failure result. Usage rates come from two readings of
 * /proc/stat and /proc/self/stat taken a sleep apart, turned into a percentage of elapsed jiffies.
 * File and service readers catch their own exceptions, log them and return -1 or a placeholder.
 */
package com.tencent.gsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  系统信息
 */
public final class SystemInfo
{
    /**
     *  解析/proc/self/stat ，其中有进程占用cpu情况
     */
    private static class SelfCpuStat
    {
        /**
         * Process CPU times in clock ticks, from zero-based fields 13 to 16 of /proc/self/stat:
         * user, kernel, and waited-for children's user and kernel time. Each is -1 when missing or
         * unparsable.
         */
        public final long utime;
        public final long stime;
        public final long cutime;
        public final long cstime;

        /**
         * All-null fallback that splitOrDefault returns for a null or short line; every entry
         * parses to -1, so getTotalTime gives -4 and the usage-rate code treats the sample as
         * failed. Callers only read it, so one shared array serves every failure.
         */
        private static final String[] statFields = new String[17];

        private SelfCpuStat(String line)
        {
            String[] fields = ProcParser.splitOrDefault(line, 17, statFields);

            utime   = ProcParser.parseLongOrNegative(fields[13]);
            stime   = ProcParser.parseLongOrNegative(fields[14]);
            cutime  = ProcParser.parseLongOrNegative(fields[15]);
            cstime  = ProcParser.parseLongOrNegative(fields[16]);
        }

        public long getTotalTime()
        {
            return utime + stime + cutime + cstime;
        }

        /**
         * Reads only the first line. On any exception the reader is still closed and a snapshot
         * built from null is returned, so callers never get null.
         */
        public static SelfCpuStat readSelfCpuStat()
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/self/stat"), "UTF-8"));
                return new SelfCpuStat(reader.readLine());
            } catch (Exception ex) {
                GsdkLog.debug(ex, "get my cpu stat info failed");
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException ioex) {
                        // ignore
                    }
                }
            }
            return new SelfCpuStat(null);
        }
    }

    /**
     * 读取/proc/stat的第一行字段
     */
    private static class TotalCpuStat
    {
        /**
         * Aggregate CPU times in clock ticks from the first, all-cores line of /proc/stat; each is
         * -1 when missing or unparsable.
         */
        public final long user;
        public final long nice;
        public final long system;
        public final long idle;
        public final long iowait;
        public final long irq;
        public final long softirq;

        /**
         * Nine nulls: the same shared failure fallback as in SelfCpuStat, sized to the nine pieces
         * the constructor needs.
         */
        private static final String[] statFields = new String[9];

        public static TotalCpuStat readTotalCpuStat()
        {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream("/proc/stat"), "UTF-8"));
                return new TotalCpuStat(reader.readLine());
            } catch (Exception ex) {
                GsdkLog.debug("get total cpu stat info failed");
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException ioex) {
                        // ignore
                    }
                }
            }
            return new TotalCpuStat(null);
        }

        private TotalCpuStat(String line)
        {
            // The aggregate line starts with its label followed by two spaces, so splitting on one
            // space leaves an empty string at index 1 and user time lands at index 2.
            String[] fields = ProcParser.splitOrDefault(line, 9, statFields);

            user        = ProcParser.parseLongOrNegative(fields[2]);
            nice        = ProcParser.parseLongOrNegative(fields[3]);
            system      = ProcParser.parseLongOrNegative(fields[4]);
            idle        = ProcParser.parseLongOrNegative(fields[5]);
            iowait      = ProcParser.parseLongOrNegative(fields[6]);
            irq         = ProcParser.parseLongOrNegative(fields[7]);
            softirq     = ProcParser.parseLongOrNegative(fields[8]);
        }

        /**
         * Busy time is every parsed field except idle; fields after softirq on the line are not
         * read.
         */
        public long getActiveTime()
        {
            return user + nice + system + iowait + irq + softirq;
        }

        /**
         * Busy time plus idle. The difference between two such totals is the denominator of both
         * usage rates.
         */
        public long getTotalTime()
        {
            return user + nice + system + idle + iowait + irq + softirq;
        }
    }

    /**
     *  屏幕分辨率
     */
    public static class Resolution
    {
        /**
         * Shared placeholder that screen-resolution lookups return when no context, window service
         * or metrics are available.
         */
        public static final Resolution UNKNOWN = new Resolution(-1, -1);

        public final int width;
        public final int height;

        public Resolution(int w, int h)
        {
            width  = w;
            height = h;
        }

        @Override
        public String toString()
        {
            // Height comes first: width 1080 and height 2340 format as "2340x1080".
            return height + "x" + width;
        }
    }

    /**
     * -2 means not yet read and differs from the -1 the readers return on failure, so a failed
     * read is cached too and not retried. The null-initialised caches below play the same role for
     * the array, map and resolution.
     */
    private static int cachedCoreCount = -2;
    private static int cachedMaxCpuFreq = -2;
    private static int[] cachedCpuFreqs = null;
    private static long cachedTotalMemoryMB = -2L;
    private static long cachedTotalStorageMB = -2L;
    private static long cachedFreeStorageMB = -2L;
    private static Resolution cachedScreenResolution = null;
    private static Map<String, String> cachedCpuInfo = null;

    private static class GpuUsage
    {
        /**
         * Chosen once, when GpuUsage is first used. The kgsl file is preferred over the Mali file,
         * and the plain base instance, which always reports -1, is the last resort.
         */
        private static final GpuUsage INSTANCE = detectInstance();

        private static GpuUsage detectInstance()
        {
            GpuUsage gpuUsage = KgslGpuUsage.detectKgsl();
            if (null != gpuUsage) {
                return gpuUsage;
            }
            gpuUsage = MaliGpuUsage.detectMali();
            if (null != gpuUsage) {
                return gpuUsage;
            }
            return new GpuUsage();
        }

        public float getGpuUsage()
        {
            // -1 means GPU load is unavailable; both subclasses fall back to this value when a
            // read or parse fails.
            return -1;
        }

        private static class KgslGpuUsage extends GpuUsage
        {
            /**
             * Only checks that the file exists; the file is opened again on every getGpuUsage
             * call.
             */
            public static GpuUsage detectKgsl()
            {
                final String kKgslGpuInfo = "/sys/class/kgsl/kgsl-3d0/gpubusy";
                File gpubusyFile = new File(kKgslGpuInfo);
                if (gpubusyFile.exists()) {
                    return new KgslGpuUsage();
                }
                return null;
            }

            @Override
            public float getGpuUsage()
            {
                BufferedReader reader = null;
                try {
                    final String kPath = "/sys/class/kgsl/kgsl-3d0/gpubusy";
                    reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(kPath), "UTF-8"));

                    String line = reader.readLine();
                    if (null != line) {
                        // Expects two whitespace-separated counts, busy then total; "150 600"
                        // gives 100 * 150 / 600 = 25.0. A null line or zero total falls through to
                        // -1, and a line with one value throws, is logged, and also gives -1.
                        String[] values = line.split("\\s+");
                        long busy = Long.parseLong(values[0]);
                        long total = Long.parseLong(values[1]);
                        if (0L != total) {
                            return 100f * busy / total;
                        }
                    }
                } catch (Exception ex) {
                    GsdkLog.debug(ex, "getGpuUsageRate failed");
                } finally {
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (IOException ioex) {
                            // ignore
                        }
                    }
                }
                return super.getGpuUsage();
            }
        }

        private static class MaliGpuUsage extends GpuUsage
        {
            public static GpuUsage  detectMali()
            {
                final String kMaliUtilization = "/proc/mali/utilization";
                File maliUtilizationFile = new File(kMaliUtilization);
                if (maliUtilizationFile.exists()) {
                    return new MaliGpuUsage();
                }
                return null;
            }

            @Override
            public float getGpuUsage()
            {
                BufferedReader reader = null;
                try {
                    final String kPath = "/proc/mali/utilization";
                    reader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(kPath), "UTF-8"));
                    String line = reader.readLine();
                    if (null != line) {
                        // Parses the text between the first "=" and the next "/"; for a line whose
                        // text there is 37, the result is 37.0. With no "/", endPos is -1 and
                        // substring throws, so the result is -1. With no "=", parsing starts at
                        // index 0.
                        int beginPos = line.indexOf("=") + 1;
                        int endPos = line.indexOf("/", beginPos);
                        return Float.parseFloat(line.substring(beginPos, endPos));
                    }
                } catch (Exception ex) {
                    GsdkLog.debug(ex, "getGpuUsageRate failed");
                } finally {
                    if (null != reader) {
                        try {
                            reader.close();
                        } catch (IOException ioex) {
                            // ignore
                        }
                    }
                }
                return super.getGpuUsage();
            }
        }
    }

    public static int getCpuCoreCount()
    {
        if (-2 == cachedCoreCount) {
            cachedCoreCount = queryCpuCoreCount();
        }
        return cachedCoreCount;
    }

    public static Map<String, String> getCpuInfo()
    {
        if (null == cachedCpuInfo) {
            cachedCpuInfo = readCpuInfo();
        }
        // The same map instance is returned on every call, so changes made by one caller are seen
        // by all.
        return cachedCpuInfo;
    }

    /**
     * Stays -1 when no core frequency could be read.
     */
    public static int getMaxCpuFreq()
    {
        if (-2 == cachedMaxCpuFreq) {
            cachedMaxCpuFreq = findMaxCpuFreq();
        }
        return cachedMaxCpuFreq;
    }

    public static int[] getCpuFreqs()
    {
        if (null == cachedCpuFreqs) {
            cachedCpuFreqs = readCpuFreqs();
        }
        return cachedCpuFreqs;
    }

    public static long getThermalZone0Temp()
    {
        // The raw reading goes through correctTemperature, so a value such as 45000 is returned as
        // 45.
        return readTemperatureFromFile("/sys/devices/virtual/thermal/thermal_zone0/temp");
    }

    public static long getTotalMemoryMB(Context context)
    {
        // A null context on the first call caches -1, and later calls with a valid context still
        // return -1.
        if (-2L == cachedTotalMemoryMB) {
            cachedTotalMemoryMB = readTotalMemoryMB(context);
        }
        return cachedTotalMemoryMB;
    }

    public static long getThermalZone10Temp()
    {
        return readTemperatureFromFile("/sys/class/thermal/thermal_zone10/temp");
    }

    public static float getGpuUsage()
    {
        // Delegates to the implementation picked when GpuUsage is first used.
        return GpuUsage.INSTANCE.getGpuUsage();
    }

    /**
     * 获取本app的cpu占用率
     */
    public static float getMyCpuUsageRate()
    {
        // Blocks the calling thread for about 300 ms while sampling.
        return getMyCpuUsageRate(300L);
    }

    public static long getTrafficBytes()
    {
        int uid = android.os.Process.myUid();
        // Sum of bytes received and sent under this app's uid, as counted by TrafficStats.
        return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
    }

    /**
     * @return 系统总的CPU占用率
     */
    public static float getTotalCpuUsageRate()
    {
        // Blocks the calling thread for about 300 ms while sampling.
        return getTotalCpuUsageRate(300L);
    }

    /**
     * Not cached; each call queries the default display again. Width and height come straight from
     * DisplayMetrics pixels.
     */
    public static Resolution readScreenResolution(Context context)
    {
        if (null == context) {
            return Resolution.UNKNOWN;
        }
        try {
            final WindowManager windowManager =
                    (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (null == windowManager) {
                return Resolution.UNKNOWN;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return new Resolution(metrics.widthPixels, metrics.heightPixels);

        } catch (Exception ex) {
            GsdkLog.debug(ex, "GetScreenResolution failed");
        }
        return Resolution.UNKNOWN;
    }

    private static int queryCpuCoreCount()
    {
        // The JVM's count of available processors. The per-core frequency array is sized from it.
        return Runtime.getRuntime().availableProcessors();
    }

    public static Resolution getScreenResolution(Context context)
    {
        // readScreenResolution never returns null, so even UNKNOWN from a null context is cached
        // permanently.
        if (null == cachedScreenResolution) {
            cachedScreenResolution = readScreenResolution(context);
        }
        return cachedScreenResolution;
    }

    /**
     * Largest per-core value: [1800000, -1, 2400000] gives 2400000. It is -1 when every read
     * failed or the array is empty.
     */
    private static int findMaxCpuFreq()
    {
        int ret = -1;
        for (int freq : getCpuFreqs()) {
            if (freq > ret) {
                ret = freq;
            }
        }
        return ret;
    }

    /**
     * Counts entries of /sys/devices/system/cpu whose whole name is "cpu" followed by digits, so
     * cpu0 to cpu7 give 8 and entries such as cpufreq or cpuidle are rejected. Returns 1 when the
     * listing is null or throws.
     */
    private static int countCpuDirs()
    {
        try {
            File cpuDirs = new File("/sys/devices/system/cpu/");
            File[] coreDirs = cpuDirs.listFiles(new CpuDirFilter());
            if (null != coreDirs) {
                return coreDirs.length;
            }

        } catch (Exception ex) {
            GsdkLog.warn(ex, "getAvailableProcessorsBeforeJBMR1 failed");
        }
        return 1;
    }

    /**
     * Size of the filesystem that holds the app's files directory. Bytes are divided by 1024
     * twice, so the MB value is rounded down.
     */
    private static long readTotalStorageMB(Context context)
    {
        if (null == context) {
            return -1;
        }
        long ret = -1;
        try {
            File dataDir = context.getFilesDir();
            ret = dataDir.getTotalSpace() / 1024 / 1024;
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getTotalExternalStorageInMB failed");
        }
        return ret;
    }

    /**
     * Free bytes on the filesystem holding the app's files directory, rounded down to MB. Because
     * the getter caches this, the first reading is kept for the life of the process.
     */
    private static long readFreeStorageMB(Context context)
    {
        if (null == context) {
            return -1;
        }

        long ret = -1;
        try {
            File dataDir = context.getFilesDir();
            ret = dataDir.getFreeSpace() / 1024 / 1024;
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getFreeExternalStorageInMB failed");
        }
        return ret;
    }

    private static long readTotalMemoryMB(Context context)
    {
        if (null == context) {
            return -1;
        }
        return readTotalMemoryMBJB(context);
    }

    /**
     * Scales a sensor reading down to two or three digits by dividing by a power of ten chosen
     * from (value - 1) / 10. For 45000, base is 4499, floor(log10) is 3, and 45000 / 1000 = 45.
     * For 450 it divides by 10, giving 45. Values from 0 to 100 pass unchanged, since base stays
     * at most 9. Negative input gives -1.
     */
    private static long correctTemperature(long value)
    {
        if (0L > value) {
            return -1L;
        }
        try {
            final long kBaseRate = 10;
            long base = (value - 1L) / kBaseRate;
            return value / (long) Math.pow(10, (int) Math.log10(Math.max(base, 1L)));
        } catch (Exception ex) {
            GsdkLog.debug(ex, "correctTemperatureFrom0to100 failed");
        }
        return -1;
    }

    /**
     * Not cached; each call asks ActivityManager again. Returns -1 for a null context or a missing
     * service.
     */
    public static long getAvailableMemoryMB(Context context)
    {
        if (null == context) {
            return -1;
        }
        long result = -1;
        try {
            final ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == am) {
                return -1L;
            }
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // 1048576 is 1024 * 1024 bytes; integer division truncates to whole MB.
            result = mi.availMem / 1048576L;
        } catch (Exception ex) {
            GsdkLog.debug(ex, "availableMemoryInMB failed");
        }
        return result;
    }

    /**
     * Total RAM from ActivityManager.MemoryInfo.totalMem in whole MB, or -1 if the service is
     * missing or the call throws.
     */
    private static long readTotalMemoryMBJB(Context context)
    {
        long result = -1;
        try {
            final ActivityManager am =
                    (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (null == am) {
                return -1;
            }
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            result = mi.totalMem / 1048576L;
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getTotalMemoryInMBJB failed");
        }
        return result;
    }

    /**
     * Takes the first run of digits on the first line of /proc/meminfo, the total in kB, and
     * divides by 1024 to get MB. A line with no digits, or a read failure, gives -1.
     */
    private static long readTotalMemoryMBBeforeJB()
    {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                new InputStreamReader(new FileInputStream("/proc/meminfo"), "UTF-8"));
            String line = reader.readLine();
            Matcher matcher = Pattern.compile("(\\d+)").matcher(line);
            if (matcher.find()) {
                String firstMatch = matcher.group(1);
                return Long.parseLong(firstMatch) / 1024;
            }
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getTotalMemoryInMBBeforeJB failed");
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ioex) {
                    // ignore
                }
            }
        }
        return -1;
    }

    public static long getTotalStorageMB(Context context)
    {
        // The first result is cached, including the -1 returned for a null context.
        if (-2L == cachedTotalStorageMB) {
            cachedTotalStorageMB = readTotalStorageMB(context);
        }
        return cachedTotalStorageMB;
    }

    public static long getFreeStorageMB(Context context)
    {
        // The first result is cached, so later changes in free space are not reflected.
        if (-2L == cachedFreeStorageMB) {
            cachedFreeStorageMB = readFreeStorageMB(context);
        }
        return cachedFreeStorageMB;
    }

    /**
     * A null or non-numeric line makes Long.parseLong throw NumberFormatException, which is logged
     * here and turned into -1.
     */
    private static long parseTemperature(String rawValue)
    {
        try {
            return correctTemperature(Long.parseLong(rawValue));

        } catch (Exception ex) {
            GsdkLog.debug(ex, "getTemperatureFromRaw failed");
        }
        return -1;
    }

    /**
     * Only the first line of the file is used. A missing file throws on open and gives -1.
     */
    private static long readTemperatureFromFile(String temperaturePath)
    {
        long result = -1;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(temperaturePath), "UTF-8"));
            String line = reader.readLine();
            result = parseTemperature(line);
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getTemperature failed");
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ioex) {
                    // ignore
                }
            }
        }
        return result;
    }

    public static int getBatteryTemperature(Context context)
    {
        if (null == context) {
            return -1;
        }
        int result = -1;
        try {
            // Registering a null receiver for the battery action returns the last sticky battery
            // intent without adding a listener.
            Intent batteryStatus = context.registerReceiver(
                null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (null == batteryStatus) {
                return result;
            }
            result = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius and integer division truncates:
            // 356 becomes 35. A missing extra defaults to -1, which divides to 0.
            result = result / 10;

        } catch (Exception ex) {
            GsdkLog.debug(ex, "batteryTemperature failed");
        }
        return result;
    }

    /**
     * Builds a key-to-value map from /proc/cpuinfo. On an I/O failure partway through, the entries
     * read so far are kept and returned.
     */
    private static Map<String, String> readCpuInfo()
    {
        Map<String, String> ret = CpuInfoReader.newMap();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                new InputStreamReader(new FileInputStream("/proc/cpuinfo"), "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Only lines with exactly one colon are kept. split drops trailing empty strings,
                // so a key with an empty value gives one element and is skipped. Repeated keys
                // such as per-core "processor" lines replace earlier values, following Map.put.
                String[] values = line.split(":");
                if (2 == values.length) {
                    String name = values[0];
                    String value = values[1];
                    if (null != name && null != value) {
                        ret.put(name.trim(), value.trim());
                    }
                }
            }
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getCpuInfos failed");
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException ioEx) {
                    // ignore
                }
            }
        }
        return ret;
    }

    private static int[] readCpuFreqs()
    {
        // Sizes the array from the cached core count, so it has one slot per core from
        // availableProcessors.
        final int coreCount = getCpuCoreCount();
        final int[] result = new int[coreCount];
        for (int coreId = 0; coreId < coreCount; ++coreId) {
            BufferedReader reader = null;
            // Preset so that any core whose sysfs file is missing or unparsable stays -1.
            result[coreId] = -1;
            try {
                final String kPath =
                    "/sys/devices/system/cpu/cpu" + coreId + "/cpufreq/cpuinfo_max_freq";
                reader = new BufferedReader(
                    new InputStreamReader(new FileInputStream(kPath), "UTF-8"));
                String line = reader.readLine();
                result[coreId] = Integer.parseInt(line);
            } catch (Exception ex) {
                GsdkLog.debug(ex, "getCpuMaxFreqs for processor %d failed", coreId);
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException ioex) {
                        // ignore
                    }
                }
            }
        }

        return result;
    }

    private static class ProcParser {

        /**
         * Returns the shared default when the line is null or has fewer than defaultLength
         * space-separated pieces. Consecutive spaces produce empty pieces that count toward the
         * length.
         */
        public static String[] splitOrDefault(String line, int defaultLength, String[] defaultValue)
        {
            if (null == line) {
                return defaultValue;
            }
            String[] fields = line.split(" ");
            if (defaultLength > fields.length) {
                return defaultValue;
            }
            return fields;
        }

        /**
         * Returns -1 for null or unparsable text. A real value of -1 cannot be told apart from a
         * failure.
         */
        public static long parseLongOrNegative(String str)
        {
            if (null == str) {
                return -1;
            }
            long result = -1L;
            try {
                result = Long.parseLong(str);
            } catch (Exception ex) {
                // ignore
            }
            return result;
        }
    }

    private static class CpuDirFilter implements FileFilter
    {
        /**
         * matches() requires the whole file name to fit, so "cpufreq" is rejected while "cpu12" is
         * accepted.
         */
        private Pattern cpuDirPattern = Pattern.compile("cpu[0-9]+");

        @Override
        public boolean accept(File pathname)
        {
            return cpuDirPattern.matcher(pathname.getName()).matches();
        }
    }

    /**
     * 获取本app的cpu占用率
     */
    public static float getMyCpuUsageRate(long sleepIntervalMS)
    {
        // A negative interval returns -1 without sampling. Zero is accepted, but the counters then
        // usually do not change, and the zero-delta guard below returns -1.
        if (0L > sleepIntervalMS) {
            return -1;
        }
        try {
            // Both readings take the system total first, then the process total, so both pairs
            // cover nearly the same interval. A failed snapshot sums to a negative value and ends
            // the call with -1.
            final long kTotal0 = TotalCpuStat.readTotalCpuStat().getTotalTime();
            if (0L > kTotal0) {
                return -1;
            }
            final long kMyCpu0 = SelfCpuStat.readSelfCpuStat().getTotalTime();
            if (0L > kMyCpu0) {
                return -1;
            }
            try {
                // An interruption is logged and sampling continues, so the interval may be shorter
                // than requested.
                Thread.sleep(sleepIntervalMS);
            } catch (Exception ie) {
                GsdkLog.debug(ie, "getMyCpuUsageRate failed");
            }
            final long kTotal1 = TotalCpuStat.readTotalCpuStat().getTotalTime();
            if (0L > kTotal1) {
                return -1;
            }
            final long kMyCpu1 = SelfCpuStat.readSelfCpuStat().getTotalTime();
            if (0L > kMyCpu1) {
                return -1;
            }
            final long kDelta = kTotal1 - kTotal0;
            // Guards the division below; equal totals would otherwise divide by zero.
            if (0L == kDelta) {
                return -1;
            }
            final float kCount = kDelta + 0f;
            // Share of all CPU ticks used by this process: a process delta of 30 over a total
            // delta of 120 gives 30 * 100 / 120 = 25.0. The float conversion keeps the fractional
            // part.
            return (kMyCpu1 - kMyCpu0) * 100L / kCount;
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getTotalCpuUsageRate failed");
            return -1;
        }
    }

    /**
     * @return 系统总的cpu占用率
     */
    public static float getTotalCpuUsageRate(long sleepIntervalMS)
    {
        // Same sampling scheme as getMyCpuUsageRate, but each reading takes busy and total time
        // from one /proc/stat snapshot.
        if (0L > sleepIntervalMS) {
            return -1;
        }
        try {
            final TotalCpuStat kStat0 = TotalCpuStat.readTotalCpuStat();
            final long kActive0 = kStat0.getActiveTime();
            if (0L > kActive0) {
                return -1;
            }
            final long kTotal0 = kStat0.getTotalTime();
            if (0L > kTotal0) {
                return -1;
            }
            try {
                Thread.sleep(sleepIntervalMS);
            } catch (Exception ie) {
                // An interruption is logged and sampling continues with a possibly shorter
                // interval.
                GsdkLog.warn(ie, "getTotalCpuUsageRate failed");
            }
            final TotalCpuStat kStat1 = TotalCpuStat.readTotalCpuStat();
            final long kActive1 = kStat1.getActiveTime();
            if (0L > kActive1) {
                return -1;
            }
            final long kTotal1 = kStat1.getTotalTime();
            if (0L > kTotal1) {
                return -1;
            }
            final long kDelta = kTotal1 - kTotal0;
            if (0L == kDelta) {
                return -1;
            }
            final float kCount = kDelta + 0f;
            // A busy delta of 90 over a total delta of 120 gives 90 * 100 / 120 = 75.0, the share
            // of non-idle time across all cores.
            return (kActive1 - kActive0) * 100L / kCount;
        } catch (Exception ex) {
            GsdkLog.debug(ex, "getTotalCpuUsageRate failed");
        }
        return -1;
    }

}
