/*
 * Probes an address and port within a timeout and returns a short; it also takes a ShortCallback.
 */
package com.tencent.gsdk;

import java.net.InetAddress;

interface ProbeDetector {

    void setCallback(ShortCallback callback);

    short probe(InetAddress address, int port, int timeout);
}
