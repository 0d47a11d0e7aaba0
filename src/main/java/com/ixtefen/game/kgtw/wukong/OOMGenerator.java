/*
 * Deliberately exhausts its own process's Java heap so that the out-of-memory path can be
 * exercised, including the dump HeapDump takes from its uncaught-exception handler. triggerOOM is
 * the single allocation loop. start_oom runs it on a new thread after a delay, so its rethrown
 * error goes uncaught. safeTriggerOOM and triggerOOMWithCallback run it on the caller's thread and
 * catch the error, reporting through the log or an OOMCallback. Allocated strings stay in the
 * static memoryHog list, so the memory is not released after a run ends.
 */
package com.ixtefen.game.kgtw.wukong;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * OOM模拟生成器
 * 作用：主动持续申请内存以触发OOM
 */
public class OOMGenerator {

    /**
     * Shares HeapDump's log tag, so simulation progress and dump messages appear together.
     */
    private static final String TAG = "HeapDump";
    // 存储申请的字符串数据块，防止被GC回收
    static List<List<String>> memoryHog = new ArrayList<>();

    public static void start_oom() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits 10000 ms (10 seconds) before allocating; an interrupt only cuts the
                    // wait short, and allocation still follows.
                    Thread.sleep(10000);
                    Log.d("SleepThread", "60秒已到，执行任务");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 主动触发OOM
                OOMGenerator.triggerOOM();
            }
        }).start();
    }

    /**
     * 【核心入口方法】主动触发OOM模拟
     * 方法签名说明：
     * - public：公开给外部调用
     * - static：可直接通过类名调用，无需实例化
     * - 无参数：简化调用门槛
     * - 无返回值；触发OOM时抛出新的OutOfMemoryError
     */
    public static void triggerOOM() {
        Log.i(TAG, "Start OOM simulation...");
        // 记录方法执行开始时间
        long startTime = System.currentTimeMillis();
        // 随机数生成器，用于生成不同的字符串
        Random random = new Random();

        try {
            // 持续循环执行内存申请，直到触发OOM或超时
            while (System.currentTimeMillis() - startTime < 60000) { // 1分钟内
                // 每次申请一批100000个字符串，并放入memoryHog防止被回收
                List<String> chunkList = new ArrayList<>(100000);
                // Each batch is 100000 newly concatenated strings with a random suffix from 0 to
                // 999999. With a batch every 50 ms, the heap grows until allocation fails or 60000
                // ms pass.
                for (int j = 0; j < 100000; j++) {
                    chunkList.add("OOM-Simulation-Data-Chunk-" + random.nextInt(1000000));
                }
                // The static list keeps every batch reachable, even after this method returns.
                memoryHog.add(chunkList);
                // 打印内存分配进度
                Log.i(TAG, "Allocated: " + (Runtime.getRuntime().totalMemory() / 1024 / 1024) + "MB / Max heap: "
                        + (Runtime.getRuntime().maxMemory() / 1024 / 1024) + "MB");

                // 短暂休眠50ms
                Thread.sleep(50);
            }

            // 循环结束仍未触发OOM，打印警告信息
            Log.i(TAG, "Warning: OOM not triggered within 1 minute");

        } catch (OutOfMemoryError e) {
            // 捕获OOM错误，说明成功触发
            long elapsedTime = System.currentTimeMillis() - startTime;
            Log.i(TAG, "OOM triggered successfully! Time taken: " + elapsedTime + " ms");
            // A new error is thrown instead of returning, so callers see the OOM; on start_oom's
            // thread nothing catches it, and it reaches the default uncaught-exception handler.
            throw new OutOfMemoryError("Manually triggered OOM simulation succeeded");
        } catch (InterruptedException e) {
            // 休眠被中断异常处理
            Thread.currentThread().interrupt();
            // The interrupt status, cleared by sleep, has just been restored for the caller; the
            // method then returns normally.
            Log.i(TAG, "Simulation interrupted");
        } catch (Exception e) {
            // 其他异常处理
            Log.i(TAG, "Exception during simulation: " + e.getMessage());
        }
    }

    /**
     * 安全触发OOM（带异常保护）
     * 方法签名说明：
     * - public：公开调用
     * - static：静态调用，无需实例
     * - safeTriggerOOM()：带异常保护的OOM触发方法
     * - 无参数：简化调用
     * - 无返回值：执行完成后方法结束
     */
    public static void safeTriggerOOM() {
        // 打印开始日志，标记安全触发流程启动
        Log.i(TAG, "Safe mode OOM simulation started");

        // The OOM rethrown by triggerOOM is caught here, so the caller's thread continues and no
        // uncaught-exception handler runs.
        try {
            // 调用核心OOM触发方法
            triggerOOM();

        } catch (OutOfMemoryError e) {
            // 捕获OOM错误，说明触发成功
            Log.i(TAG, "OOM error successfully caught and handled");

        } catch (Exception e) {
            // 捕获其他异常
            Log.i(TAG, "Other exception: " + e.getMessage());

        } finally {
            /**
             * 【finally块说明】
             * 无论是否触发OOM或异常，都会执行此处代码
             * 用于记录流程结束
             */
            Log.i(TAG, "OOM simulation process completed");
        }
    }

    /**
     * 带进度回调的OOM触发器
     * 方法签名说明：
     * - public：公开调用
     * - static：静态方法
     * - triggerOOMWithCallback()：带回调功能的OOM触发
     * - 参数：OOMCallback callback - 回调接口实现
     * - 无返回值：通过回调传递状态信息
     */
    public static void triggerOOMWithCallback(OOMCallback callback) {
        // 参数校验，检查回调接口是否为null
        if (callback == null) {
            Log.i(TAG, "Callback interface is null, using default triggering method");
            // 调用无回调版本方法
            safeTriggerOOM();
            return;
        }

        // onOOMSuccess fires whenever triggerOOM returns normally, which includes the one-minute
        // timeout, an interrupt and exceptions it caught itself, not a real OOM; onFinish runs in
        // every case.
        try {
            // 触发开始回调
            callback.onOOMStart();

            // 执行OOM触发逻辑
            triggerOOM();

            // triggerOOM正常返回后的回调
            callback.onOOMSuccess();

        } catch (OutOfMemoryError e) {
            // OOM错误回调，传递错误对象
            callback.onOOMError(e);
        } catch (Exception e) {
            // 异常回调，传递异常对象
            callback.onException(e);
        } finally {
            // 完成回调
            callback.onFinish();
        }
    }

    /**
     * OOM触发回调接口定义
     * 接口用于在OOM模拟过程的不同阶段提供状态反馈
     * 外部可以实现该接口来获取OOM模拟的详细过程信息
     */
    public interface OOMCallback {

        /**
         * OOM模拟开始时回调
         * 在开始内存申请之前调用
         */
        void onOOMStart();

        /**
         * OOM模拟流程正常返回时回调
         */
        void onOOMSuccess();

        /**
         * 发生OOM错误时回调
         * @param error 捕获到的OutOfMemoryError异常对象
         */
        void onOOMError(OutOfMemoryError error);

        /**
         * 发生异常时回调
         * @param exception 捕获到的其他异常对象
         */
        void onException(Exception exception);

        /**
         * 整个流程结束时回调
         * 无论是否成功触发OOM都会调用
         */
        void onFinish();
    }

    /**
     * OOM回调实现，提供简单的日志输出
     * 该类实现了OOMCallback接口，为每个回调方法提供默认的日志输出
     * 可以直接使用或继承后自定义
     */
    public static class SimpleOOMCallback implements OOMCallback {

        @Override
        public void onOOMStart() {
            // 记录OOM模拟开始的日志信息
            Log.i(TAG, "OOM simulation start callback");
        }

        @Override
        public void onOOMSuccess() {
            // 记录OOM模拟成功回调的日志信息
            Log.i(TAG, "OOM simulation success callback");
        }

        @Override
        public void onOOMError(OutOfMemoryError error) {
            // 记录OOM错误信息
            Log.i(TAG, "OOM error callback: " + error.getMessage());
        }

        @Override
        public void onException(Exception exception) {
            // 记录其他异常信息
            Log.i(TAG, "Exception callback: " + exception.getMessage());
        }

        @Override
        public void onFinish() {
            // 记录流程结束的日志信息
            Log.i(TAG, "OOM simulation completion callback");
        }
    }
}
