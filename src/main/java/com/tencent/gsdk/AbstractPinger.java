/*
 * Subclasses supply measure; probe runs it, hands the result to the callback set by setCallback
 * when there is one, and returns the same value.
 */
package com.tencent.gsdk;

import java.net.InetAddress;

abstract class AbstractPinger implements ProbeDetector {
    private ShortCallback        cb;

    @Override
    public void setCallback(ShortCallback cb)
    {
        this.cb = cb;
    }

    protected abstract short measure(InetAddress address, int port, int timeout);

    @Override
    public short probe(InetAddress address, int port, int timeout)
    {
        short   ret = measure(address, port, timeout);

        // Reading the field once into a local means a setCallback(null) from another thread
        // between the check and the call cannot cause a NullPointerException.
        ShortCallback   cb = this.cb;
        if (cb != null) cb.accept(ret);

        return ret;
    }
}
