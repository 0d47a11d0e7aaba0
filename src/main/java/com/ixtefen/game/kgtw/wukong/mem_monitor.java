/*
 * Sets up memory diagnostics once per process and, for crash codes 0 and 2, copies the process's
 * own /proc/self memory and limit reports into the app files directory, at most once. init picks
 * the output directory and starts HeapDump. save_mem_info requires a successful init, its own
 * settings and an accepted crash code. initFlag and sSavedFlag are atomic, so concurrent callers
 * cannot initialize or save twice.
 */
package com.ixtefen.game.kgtw.wukong;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import bq.ccs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.atomic.AtomicBoolean;

public class mem_monitor {
    /**
     * volatile, so a directory set during init on one thread is visible to save_mem_info on
     * another.
     */
    private static volatile String appFilesDir;
    private static final AtomicBoolean initFlag = new AtomicBoolean(false);
    private static final AtomicBoolean sSavedFlag = new AtomicBoolean(false);

    /**
     * 线程安全初始化方法
     * @param context 应用上下文
     */
    public static void init(Context context) {
        // 读取配置，功能未启用直接返回
        if (!ccs.get_settings_value_bool("bq.wukong.mem_monitor", false)) {
            Log.d("mem_monitor", "mem_monitor skipped");
            return;
        }

        // 原子操作确保只初始化一次
        if (!initFlag.compareAndSet(false, true)) {
            // compareAndSet lets exactly one caller claim initialization; others return here even
            // while the first is still running.
            Log.d("mem_monitor", "duplicate init");
            return;
        }

        try {
            // 子模块初始化
            init_save_mem_info(context);
            // HeapDump reads its own enable setting, and its return code is not checked, so this
            // path logs success whether or not heap monitoring was armed.
            HeapDump.init(context);

            Log.d("mem_monitor", "init success");
        } catch (Exception e) {
            // 初始化失败时重置状态
            initFlag.set(false);
            // initFlag has just been reset, so a later init call can retry after an exception.
            Log.e("mem_monitor", "init failed", e);
        }
    }

    /**
     * 初始化内存信息存储路径
     * @param context 应用上下文
     */
    private static void init_save_mem_info(Context context) {
        File externalDir = context.getExternalFilesDir(null);
        if (externalDir != null) {
            appFilesDir = externalDir.getAbsolutePath();
        } else {
            // 内部存储备用方案
            File internalDir = context.getFilesDir();
            // Falls back to internal storage, so appFilesDir is set even without external storage;
            // in that case HeapDump.init returns 2 because it needs the external directory.
            appFilesDir = internalDir.getAbsolutePath();
        }
    }

    /**
     * 保存进程内存信息和线程快照（只保存一次）
     * @param crash_code 崩溃类型，仅为0或2时保存
     */
    public static void save_mem_info(int crash_code) {
        // 配置未启用直接返回
        if(!ccs.get_settings_value_bool("bq.wukong.mem_monitor.save_info", false)) return;

        // 模块未初始化直接返回
        if (!isInitialized()) return;

        // 过滤不需要保存的崩溃类型
        if (crash_code != 0 && crash_code != 2) return;

        if (appFilesDir == null || appFilesDir.isEmpty()) return;

        // 原子操作确保只保存一次
        if (!sSavedFlag.compareAndSet(false, true)) {
            // The flag is claimed before copying, so a save that fails partway is not repeated.
            return;
        }

        // 核心保存逻辑（各自独立不影响）
        copy_file("/proc/self/maps", appFilesDir + "/wk_maps");
        copy_file("/proc/self/smaps", appFilesDir + "/wk_smaps");
        copy_file("/proc/self/status", appFilesDir + "/wk_status");
        copy_file("/proc/self/limits", appFilesDir + "/wk_limits");

        if(ccs.get_settings_value_bool("bq.wukong.mem_monitor.thread_info", false)) {
            // Written only when its own setting is on, and it overwrites any earlier
            // wk_thread.txt.
            java_thread_snapshot.captureSnapshotToFile(appFilesDir + "/wk_thread.txt");
        }
    }

    /**
     * 文件复制（覆盖已有文件，失败时静默忽略）
     * @param source 源文件路径
     * @param target 目标文件路径
     */
    private static void copy_file(String source, String target) {
        // java.nio.file.Files exists only from API 26 (Android O), so on older devices every copy
        // is skipped and only the thread snapshot can be written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        try {
            final File srcFile = new File(source);
            final File dstFile = new File(target);

            // REPLACE_EXISTING lets a new process overwrite files left by an earlier save.
            Files.copy(srcFile.toPath(), dstFile.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ignored) {
        }
    }

    /**
     * 检查初始化状态（线程安全）
     * @return 是否已初始化
     */
    private static boolean isInitialized() {
        return initFlag.get();
    }
}
