/*
 * Runs two sampling loops at the same time for a fixed window and passes each result to that
 * path's own consumer. runBoth puts one ContinuousWorker per path on a two-thread pool. Each
 * worker calls sampleFirst or sampleSecond over and over until timeoutMillis has passed. runBoth
 * then waits up to the same window before forcing shutdown. Subclasses supply the two sampling
 * methods, which run on separate threads, so any state they share needs its own synchronization.
 */
package com.tencent.mna;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 双路并发采样
 * 两个工作线程在timeoutMillis内连续采样，并把每次结果回调给各自的消费者
 * */
public abstract class DualTimedWorker implements DualRunner {

    /**
     * Used both as each worker's sampling duration and as the wait limit in runBoth.
     */
    long timeoutMillis;

    public DualTimedWorker(long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public void runBoth(final SampleConsumer first, final SampleConsumer second) {
        ExecutorService service = Executors.newFixedThreadPool(2);
        // 启动两个并发线程，分别运行sampleFirst/sampleSecond采样
        service.execute(new ContinuousWorker(first, timeoutMillis) {
            @Override
            protected int sample() {
                return sampleFirst();
            }
        });
        service.execute(new ContinuousWorker(second, timeoutMillis) {
            @Override
            protected int sample() {
                return sampleSecond();
            }
        });
        // shutdown accepts no new tasks but lets both workers finish; awaitTermination then blocks
        // the caller for up to timeoutMillis.
        service.shutdown();
        try {
            boolean awaitOk = service.awaitTermination(timeoutMillis, TimeUnit.MILLISECONDS);
            if (!awaitOk) {
                // Workers check elapsed time only between samples, so a slow sample can run past
                // the window; shutdownNow interrupts them, which stops only a sample that responds
                // to interruption.
                service.shutdownNow(); // try our best!
            }
        } catch (Exception  e) {
            service.shutdownNow();
        }
    }

    /**
     * 启动一次"第一路"采样
     * */
    protected abstract int sampleFirst();

    /**
     * 启动一次"第二路"采样
     * */
    protected abstract int sampleSecond();

    /** 连续采样的工作任务 */
    public static abstract class ContinuousWorker implements Runnable {
        // 采样消费者，每次采样结果以参数形式回调之
        private final SampleConsumer consumer;
        // 采样时长，单位毫秒
        private final long durationMillis;

        /**
         * @param consumer 采样消费者
         * @param durationMillis    采样时长
         */
        ContinuousWorker(SampleConsumer consumer, long durationMillis) {
            this.consumer = consumer;
            this.durationMillis = durationMillis;
        }

        @Override
        public void run() {
            try {
                Thread.currentThread().setName("mna-continuous-worker");
                final long startTs = System.currentTimeMillis();
                // Time is checked before each sample, so a zero or negative duration produces no
                // samples, and the last sample may finish after the window.
                while (System.currentTimeMillis() - startTs < durationMillis) {
                    if (consumer != null) {
                        // 连续采样，每次结果回调之
                        consumer.accept(sample());
                    }
                }
            } catch (Throwable e) {
                // Any throwable, including one thrown by the consumer, ends this worker's loop;
                // only its message is logged.
                MnaLog.debug("ContinuousWorker throwable:" + e.getMessage());
            }
        }

        /**
         * 启动一次采样
         * */
        protected abstract int sample();
    }
}
