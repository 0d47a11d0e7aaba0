package com.tencent.mna;

/**
 * Runs two samplers side by side, each handing its results to its own consumer.
 */
public interface DualRunner {
    void runBoth(SampleConsumer first, SampleConsumer second);
}
