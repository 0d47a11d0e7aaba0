/*
 * Declares a timed probe, an IP getter and a connect call.
 */
package com.tencent.mna;

public interface ProbeTarget {
    int probe(int timeoutMs);

    String getIp();

    int connect();
}
