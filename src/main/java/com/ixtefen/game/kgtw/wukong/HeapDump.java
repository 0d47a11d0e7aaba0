/*
 * Watches the process's Java heap and writes one hprof heap dump per process. A dump is taken
 * either when an OutOfMemoryError reaches the default uncaught-exception handler, or when a
 * main-thread poll sees heap use at or above a configured share of the maximum heap. init gates
 * everything on a setting and on the files already in the app's external files directory: an
 * existing archive stops setup, and an existing raw dump is compressed in the background instead
 * of arming monitoring. Both triggers funnel into execute_heap_dump, whose dumped_flag allows at
 * most one dump attempt. All state is static and shared by init, the crash handler and the polling
 * runnable.
 */
package com.ixtefen.game.kgtw.wukong;

import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;

import bq.ccs;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class HeapDump {
    private static final String TAG = "HeapDump";
    /**
     * Set from configuration on every init call; the handlers and checks test it first and do
     * nothing while it is false.
     */
    private static boolean enable_flag = false;
    /**
     * Fraction of maxMemory at which the poll dumps; it stays 1.0 until init stores the configured
     * value.
     */
    private static float threshold_radio = 1.0f;
    /**
     * Heap ceiling captured in init_query_handler before polling starts; check_memory_usage
     * divides by it.
     */
    private static long maxMemory;
    private static final String heap_file_name = "hok_hdx.bin";
    private static String heap_file_full_path;
    private static final String final_heap_file_name = "hok_hdx.zip";
    private static String final_heap_file_full_path;
    /**
     * Set to true just before the first dump attempt and never reset here, so a process makes at
     * most one attempt, even when that attempt failed.
     */
    private static final AtomicBoolean dumped_flag = new AtomicBoolean(false);
    /**
     * Becomes true only after every init step succeeds; check_memory_usage does nothing until
     * then.
     */
    private static final AtomicBoolean init_flag = new AtomicBoolean(false);
    private static Handler mHandler = null;

    /**
     * Returns the step that stopped setup: 0 for success or already initialized, 1 disabled, 2 or
     * 4 no external files directory, 3 archive already present, 5 raw dump found and handed to
     * compression, 6 handler registration refused, 7 memory ceiling out of range. The while(true)
     * loop body runs once and exists only so each step can break out with its code.
     */
    static public int init(Context context) {
        // The setting is re-read on every call, so a later init with it off also silences the
        // crash handler and the poll that an earlier init armed.
        set_enable_flag(ccs.get_settings_value_bool("bq.wukong.heapdump.enable",false));

        int ret_flag = 0;

        while (true) {
            if (!get_enable_flag()) {
                Log.i("HeapDump", "HeapDumpHelper is disabled, init skipped.");
                ret_flag = 1;
                break;
            }

            if (init_flag.get()) {
                Log.i("HeapDump", "HeapDumpHelper has already been initialized.");
                break;
            }

            // The archive path is resolved and stored first so its existence can end setup: once
            // hok_hdx.zip is on disk, no monitoring is armed.
            String final_fp = get_final_heap_file_path(context);
            if (final_fp == null) {
                Log.i("HeapDump", "get final heap file path failed");
                ret_flag = 2;
                break;
            }

            set_final_heap_file_path(final_fp);

            File final_f = new File(final_fp);

            if (final_f.exists()) {
                Log.i("HeapDump", "final heap file already exists,exit");
                ret_flag = 3;
                break;
            }

            String fp = get_heap_file_path(context);
            if (fp == null) {
                Log.i("HeapDump", "get heap file path failed");
                ret_flag = 4;
                break;
            }

            set_heap_file_path(fp);

            File f = new File(fp);

            // A raw hok_hdx.bin already on disk is compressed into the archive path on a separate
            // thread so init does not block; monitoring stays off for this process.
            if (f.exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FileCompressor.compress_file(f.getAbsolutePath(), final_f.getAbsolutePath());
                    }
                }).start();

                Log.i("HeapDump", "skip init, prepare compress");
                ret_flag = 5;
                break;
            }

            if (!init_oom_handler(context)) {
                Log.i("HeapDump", "HeapDumpHelper init_oom_handler failed");
                ret_flag = 6;
                break;
            }

            // Converts the percent setting into a fraction: the default 80 gives 80 * 1.0f / 100f
            // = 0.8, so the poll dumps once used heap reaches 80% of maxMemory.
            set_threshold_radio(ccs.get_settings_value_integer("bq.wukong.heapdump.scale",80) * 1.0f/100f);

            if (!init_query_handler(context)) {
                Log.i("HeapDump", "HeapDumpHelper init_query_handler failed");
                ret_flag = 7;
                break;
            }

            // The first poll is already queued; if it runs before this line it returns at its init
            // check, and the next poll, one interval later, does the work.
            init_flag.set(true);
            break;
        }

        Log.i("HeapDump", String.format("HeapDumpHelper init leave with ret = %d",ret_flag));
        return ret_flag;
    }

    private static Thread.UncaughtExceptionHandler originalHandler;
    private static boolean oom_handler_registered = false;

    private static boolean init_oom_handler(Context context) {
        if(register_oom_handler()) return true;

        return false;
    }

    /**
     * 注册全局未捕获异常处理器
     */
    private static boolean register_oom_handler() {
        if (!get_enable_flag()) {
            Log.i("HeapDump", "HeapDumpHelper is disabled, registerOOMHandler skipped.");
            return false;
        }

        // An init that returned 7 left the handler installed; taking it as the original again would
        // make it delegate to itself.
        if (oom_handler_registered) return true;

        // 保存原始的异常处理器
        originalHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 设置新的异常处理器
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            // Runs on the thread that threw: the dump is taken first and synchronously, and only
            // afterwards is the throwable passed on, so the previous handler waits for the dump to
            // finish.
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // 检查是否是OOM异常
                if (throwable instanceof OutOfMemoryError) {
                    handle_oom_error((OutOfMemoryError) throwable, thread);
                } else {
                    // 检查异常的cause链中是否有OOM异常
                    Throwable cause = throwable.getCause();
                    // Walks the cause chain so an OutOfMemoryError wrapped in another throwable,
                    // such as a RuntimeException whose cause is the OOM, still triggers a dump;
                    // only the first OOM found is handled.
                    while (cause != null) {
                        if (cause instanceof OutOfMemoryError) {
                            handle_oom_error((OutOfMemoryError) cause, thread);
                            break;
                        }
                        cause = cause.getCause();
                    }
                }

                // 将异常传递给原始处理器
                if (originalHandler != null) {
                    originalHandler.uncaughtException(thread, throwable);
                } else {
                    // 没有原始处理器时只记录异常日志
                    Log.e(TAG, "Exception in thread \"" + thread.getName() + "\" ", throwable);
                }
            }
        });

        oom_handler_registered = true;
        Log.i(TAG, "OOM handler registered successfully.");
        return true;
    }

    /**
     * 处理OOM错误
     */
    private static void handle_oom_error(OutOfMemoryError error, Thread thread) {
        if (!get_enable_flag()) {
            Log.i("HeapDump", "HeapDumpHelper is disabled, handleOutOfMemoryError skipped.");
            return;
        }

        Log.e(TAG, "!!! OutOfMemoryError Detected !!!");
        Log.e(TAG, "Thread: " + thread.getName());
        Log.e(TAG, "Error Message: " + error.getMessage());

        // 执行堆转储
        Log.w(TAG,"prepare_dump:handle_oom_error");
        // The whole heap is written to disk while memory is exhausted; execute_heap_dump catches
        // exceptions from the dump so the throwable still reaches the delegation step afterwards.
        execute_heap_dump();

        Log.e(TAG, "OOM exception will be passed to the original handler.");
    }

    /**
     * 恢复原始异常处理器
     */
    private static void restore_original_handler() {
        if (!get_enable_flag()) {
            Log.i("HeapDump", "HeapDumpHelper is disabled, restoreOriginalHandler skipped.");
            return;
        }

        // Reinstates the handler captured at registration and clears oom_handler_registered, so a
        // later registration installs a fresh wrapper instead of returning early.
        if (originalHandler != null) {
            Thread.setDefaultUncaughtExceptionHandler(originalHandler);
            oom_handler_registered = false;
            Log.i(TAG, "Original exception handler restored.");
        }
    }

    private static boolean init_query_handler(Context context) {
        // This is the ceiling the runtime may grow the heap to, not the current heap size; the
        // poll compares used bytes against it.
        long temp_max_memory = Runtime.getRuntime().maxMemory();

        if(!is_max_memory_normal(temp_max_memory)) return false;

        maxMemory = temp_max_memory;

        // Cancels the runnable from any earlier call before replacing it, so two polling loops
        // never run together on the main looper.
        stopMonitoring();
        // Bound to the main looper, so every poll, and any dump a poll triggers, runs on the main
        // thread.
        mHandler = new Handler(context.getMainLooper());
        mMemoryCheckRunnable = new Runnable() {
            @Override
            public void run() {
                check_memory_usage();
                // The interval is re-read on every run, so a changed value applies at the next
                // reschedule; the default 20 seconds becomes 20 * 1000 = 20000 ms.
                long interval = ccs.get_settings_value_integer("bq.wukong.heapdump.queryinterval",20);
                mHandler.postDelayed(this, interval * 1000); // 按配置的间隔（秒）再次执行
            }
        };

        // 首次启动
        mHandler.post(mMemoryCheckRunnable);

        return true;
    }

    private static Runnable mMemoryCheckRunnable;

    /**
     * 停止内存监控
     */
    public static void stopMonitoring() {
        // Does nothing before the first init_query_handler call, while the runnable is still null.
        if (mMemoryCheckRunnable != null) {
            mHandler.removeCallbacks(mMemoryCheckRunnable);
        }
    }

    private static float get_threshold_radio() {
        return threshold_radio;
    }
    private static void set_threshold_radio(float new_value) {
        threshold_radio = new_value;
    }

    /**
     * 检查内存是否超过阈值
     */
    public static void check_memory_usage() {
        if (!get_enable_flag()) {
            Log.i("HeapDump", "HeapDumpHelper is disabled, checkMemoryUsage skipped.");
            return;
        }

        if (!init_flag.get()) {
            Log.w(TAG, "HeapDumpHelper not initialized. Call init() first.");
            return;
        }

        Runtime runtime = Runtime.getRuntime();
        // Used heap is the allocated heap minus its free part; dividing by maxMemory gives a share
        // of the ceiling, e.g. 410 MB used of 512 MB is about 0.8008.
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        double used_ratio = (double) usedMemory / (double) maxMemory;

        // 检查是否超过阈值
        if (used_ratio < get_threshold_radio()) {
            return;
        }

        // Reached when used_ratio is not below the threshold: 0.8008 against 0.8 dumps. Polling
        // continues afterwards, but later crossings stop at dumped_flag.
        Log.w(TAG,"prepare_dump:check_memory_usage");
        execute_heap_dump();

        // 记录警告日志
        Log.w(TAG, "WARNING: Memory usage exceeds threshold!");
        // used_ratio was computed before the dump, so these figures describe the heap at the
        // moment of the check.
        Log.w(TAG, String.format("Current usage: %.2f%% > Threshold: %.2f%%",
                used_ratio * 100, get_threshold_radio() * 100));
        Log.w(TAG, String.format("Used: %d MB / Max: %d MB",
                bytesToMB(usedMemory), bytesToMB(maxMemory)));
    }

    public static boolean is_max_memory_normal(long temp_max_memory) {
        // Works in whole megabytes after integer division: 536870912 bytes gives 512 and passes, 8
        // MB fails the lower bound and 4096 MB fails the upper one; 16 to 2048 inclusive are
        // accepted.
        long u_max_memory_mb = temp_max_memory / (1024 * 1024);
        if(u_max_memory_mb < 16) return false;//最大内存低于16MB视为异常
        if(u_max_memory_mb > 2048) return false;//最大内存高于2G视为异常
        return true;
    }

    private static boolean get_enable_flag() {
        return enable_flag;
    }
    private static void set_enable_flag(boolean new_flag) {
        enable_flag = new_flag;
        if(new_flag) {
            Log.i("HeapDump", "HeapDumpHelper enabled");
        } else {
            Log.i("HeapDump", "HeapDumpHelper disabled");
        }
    }

    private static void set_heap_file_path(String new_dir) {
        if(new_dir == null) return;
        heap_file_full_path = new_dir;
    }
    /**
     * Both path builders return null when external storage is unavailable, which init reports as
     * code 4 for this path and code 2 for the archive path.
     */
    private static String get_heap_file_path(Context context) {
        String u_ret = null;

        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            Log.i(TAG,"HeapDumpHelper get dir failed");
            return u_ret;
        }

        u_ret = externalFilesDir.getAbsolutePath() + "/"
                        + heap_file_name;

        return u_ret;
    }

    private static void set_final_heap_file_path(String new_dir) {
        if(new_dir == null) return;
        final_heap_file_full_path = new_dir;
    }
    private static String get_final_heap_file_path(Context context) {
        String u_ret = null;

        File externalFilesDir = context.getExternalFilesDir(null);
        if (externalFilesDir == null) {
            Log.i(TAG,"HeapDumpHelper get dir failed");
            return u_ret;
        }

        u_ret = externalFilesDir.getAbsolutePath() + "/"
                + final_heap_file_name;

        return u_ret;
    }

    private static String get_heap_file_full_path() {
        return heap_file_full_path;
    }

    private static long bytesToMB(long bytes) {
        if (!get_enable_flag()) {
            Log.i("HeapDump", "HeapDumpHelper is disabled, bytesToMB skipped.");
            return 0;
        }

        return bytes / (1024 * 1024);
    }

    /**
     * Synchronized on the class so a crash-handler dump and a poll dump cannot both pass the
     * dumped_flag test. The flag is set before dumping, so a failed dump is not retried.
     */
    synchronized private static void execute_heap_dump() {
        if(dumped_flag.get()) {
            Log.i("HeapDump","prepare_dump repeat");
            return;
        }

        try {
            dumped_flag.set(true);
            // init stores the raw path before arming either trigger, so both the crash handler and
            // the poll reach this with it set.
            dumpHeap(get_heap_file_full_path());
        } catch (Exception e) {
            Log.e("HeapDump", "Heap dump failed", e);
        }
    }

    /**
     * 执行堆转储操作
     */
    public static void dumpHeap(String filePath) {
        try {
            // 转储堆信息到指定文件路径
            Log.i(TAG,"prepare_dump " + filePath);
            // Writes an hprof snapshot of the Java heap to the path and blocks the calling thread
            // until done; failures are logged, not rethrown. Being public, a direct call skips
            // dumped_flag and the enabled check.
            Debug.dumpHprofData(filePath);
        } catch (IOException e) {
            // 捕获并记录IOException，指示在堆转储过程中发生了输入/输出错误
            Log.e(TAG, "IOException during heap dump generation: " + e.getMessage());
        } catch (Exception e) {
            // 捕获并记录其他类型的异常，指示在堆转储过程中发生了未预期的错误
            Log.e(TAG, "Unexpected error during heap dump: " + e.getMessage());
        }
    }
}
