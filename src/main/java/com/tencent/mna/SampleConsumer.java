/*
 * Receives int samples one at a time from a DualRunner sampler.
 */
package com.tencent.mna;

public interface SampleConsumer {
    void accept(int sample);
}
