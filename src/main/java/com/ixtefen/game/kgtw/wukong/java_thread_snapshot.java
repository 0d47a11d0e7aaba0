/*
 * Writes a plain-text report of every live Java thread, with its state, identity, group and stack,
 * to a file, replacing any earlier contents. captureSnapshotToFile checks the parent directory,
 * takes all stacks in one Thread.getAllStackTraces call and writes the report; if the stacks
 * cannot be taken, it writes a short failure note instead. Each helper on this path catches
 * Throwable, so no error reaches the caller, and a failure inside one thread's block drops only
 * the rest of that block.
 */
package com.ixtefen.game.kgtw.wukong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 安全版Java线程快照工具
 * 专门优化崩溃场景下的稳定性
 */
public class java_thread_snapshot {

    /**
     * 快速捕获线程快照到文件
     * 特意设计为崩溃安全，不依赖可能不稳定的组件
     * @param filePath 输出文件路径
     */
    public static void captureSnapshotToFile(String filePath) {
        // 1. 确保目录存在
        if (!ensureDirectoryExists(filePath)) {
            // A path with no parent directory, such as a bare file name, or a failed mkdirs, ends
            // here with no file written at all.
            return;
        }

        // 2. 快速获取线程堆栈
        Map<Thread, StackTraceElement[]> stackTraces = safelyGetAllStackTraces();
        if (stackTraces == null) {
            // Reached when getAllStackTraces threw, for example with memory exhausted; the note
            // overwrites any earlier snapshot at the same path.
            writeMinimalReport(filePath, "Failed to capture thread information");
            return;
        }

        // 3. 安全写入
        writeThreadSnapshotToFile(filePath, stackTraces);
    }

    /**
     * 安全获取所有线程堆栈
     * 捕获所有可能的异常
     */
    private static Map<Thread, StackTraceElement[]> safelyGetAllStackTraces() {
        try {
            // 直接调用，不做额外处理
            return Thread.getAllStackTraces();
        } catch (Throwable t) {
            // 捕获所有异常和错误，包括OutOfMemoryError
            return null;
        }
    }

    /**
     * 确保目录存在
     * 严格的异常处理
     */
    private static boolean ensureDirectoryExists(String filePath) {
        try {
            File file = new File(filePath);
            File parent = file.getParentFile();
            if (parent != null) {
                if (!parent.exists()) {
                    // Creates any missing ancestor directories too, and its result becomes this
                    // method's result.
                    return parent.mkdirs();
                }
                return true;
            }
            return false;
        } catch (Throwable t) {
            // 捕获所有异常和错误
            return false;
        }
    }

    /**
     * 直接写入文件（不使用BufferedWriter）
     * 减少中间层，降低出错概率
     */
    private static boolean writeThreadSnapshotToFile(String filePath, Map<Thread, StackTraceElement[]> stackTraces) {
        // The stream is opened without append, so each capture replaces the file;
        // try-with-resources closes it even when a write throws, and the outer catch turns that
        // into a false result.
        try {
            // 使用非缓冲的FileOutputStream，崩溃前能尽快刷到磁盘
            try (FileOutputStream fos = new FileOutputStream(filePath, false)) {

                // 1. 写入头部信息（使用最基本的方式）
                long captureTime = getSafeCurrentTime();
                // Capture Time is raw epoch milliseconds, or 0 if reading the clock failed; Total
                // Java Threads is the map size, the number of threads in this single snapshot.
                writeUtf8Bytes(fos, "==========================================\n");
                writeUtf8Bytes(fos, "Crash-Safe Thread Snapshot\n");
                writeUtf8Bytes(fos, "Capture Time: ");
                writeUtf8Bytes(fos, String.valueOf(captureTime));
                writeUtf8Bytes(fos, "\nTotal Java Threads: ");
                writeUtf8Bytes(fos, String.valueOf(stackTraces.size()));
                writeUtf8Bytes(fos, "\n==========================================\n\n");

                // 2. 逐线程写入
                for (Thread thread : stackTraces.keySet()) {
                    // Each thread's write catches its own errors, so the loop moves on to the next
                    // thread and the file may hold a partial block.
                    writeThreadInfoDirectly(fos, thread, stackTraces.get(thread));
                }

                // 3. 不执行flush，因为non-buffered stream写入已经是直接的
            }
            return true;

        } catch (Throwable t) {
            // 捕获所有异常和错误
            // 静默失败，避免二次风险
            return false;
        }
    }

    /**
     * 直接写入字节（最底层的写入方式）
     */
    private static void writeUtf8Bytes(FileOutputStream fos, String text) throws IOException {
        try {
            // If encoding or the write throws, the same text is encoded with the platform default
            // charset and written again; only an IOException from that second write reaches the
            // caller.
            byte[] bytes = text.getBytes("UTF-8");
            fos.write(bytes);
        } catch (Exception e) {
            // 如果UTF-8失败，尝试默认编码
            byte[] bytes = text.getBytes();
            fos.write(bytes);
        }
    }

    /**
     * 直接写入线程信息
     */
    private static void writeThreadInfoDirectly(FileOutputStream fos, Thread thread, StackTraceElement[] stack) {
        try {
            // 线程基本信息
            writeUtf8Bytes(fos, "Thread: ");
            writeUtf8Bytes(fos, thread.getName());
            writeUtf8Bytes(fos, "\n  State: ");
            writeUtf8Bytes(fos, thread.getState().toString());
            writeUtf8Bytes(fos, "\n  ID: ");
            writeUtf8Bytes(fos, String.valueOf(thread.getId()));
            writeUtf8Bytes(fos, "\n  Priority: ");
            writeUtf8Bytes(fos, String.valueOf(thread.getPriority()));
            writeUtf8Bytes(fos, "\n  Daemon: ");
            writeUtf8Bytes(fos, String.valueOf(thread.isDaemon()));
            writeUtf8Bytes(fos, "\n  Alive: ");
            writeUtf8Bytes(fos, String.valueOf(thread.isAlive()));

            // 线程组信息
            try {
                // Group lookup has its own catch, so a failure skips only the Group line and the
                // stack is still written.
                ThreadGroup group = thread.getThreadGroup();
                if (group != null) {
                    writeUtf8Bytes(fos, "\n  Group: ");
                    writeUtf8Bytes(fos, group.getName());
                }
            } catch (Throwable t) {
                // 忽略线程组获取异常
            }

            // 调用栈
            for (StackTraceElement element : stack) {
                // One line per frame in StackTraceElement's toString form, indented under the
                // thread header; an empty stack writes no frame lines.
                writeUtf8Bytes(fos, "\n    at ");
                writeUtf8Bytes(fos, String.valueOf(element));
            }

            writeUtf8Bytes(fos, "\n------------------------------------------\n");

        } catch (Throwable t2) {
            // 捕获所有异常，静默忽略
        }
    }

    /**
     * 写入最小报告
     * 在失败时使用
     */
    private static void writeMinimalReport(String filePath, String reason) {
        // Overwrites the target as well; it creates no directories, relying on
        // captureSnapshotToFile having checked them first.
        try (FileOutputStream fos = new FileOutputStream(filePath, false)) {
            writeUtf8Bytes(fos, "Thread Snapshot Failed\n");
            writeUtf8Bytes(fos, "Error: ");
            writeUtf8Bytes(fos, reason);
            writeUtf8Bytes(fos, "\nTime: ");
            writeUtf8Bytes(fos, String.valueOf(getSafeCurrentTime()));
            writeUtf8Bytes(fos, "\n");
        } catch (Throwable e) {
            // 捕获所有异常，创建最小报告也失败了，完全沉默
        }
    }

    /**
     * 安全获取当前时间
     */
    private static long getSafeCurrentTime() {
        try {
            return System.currentTimeMillis();
        } catch (Throwable t) {
            return 0;
        }
    }
}
