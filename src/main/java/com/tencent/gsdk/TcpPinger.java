/*
 * Measures latency as the time a TCP connect to the address and port takes, capped at the timeout,
 * with FrameTracker.LOST_MS on any failure.
 */
package com.tencent.gsdk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

final class TcpPinger extends AbstractPinger
{
    @Override
    public short measure(InetAddress address, int port, int timeout)
    {
        short           retMs;

        Socket          sock = null;

        try
        {
            sock = new Socket();

            long                  startMs = System.currentTimeMillis();

            sock.connect(new InetSocketAddress(address, port), timeout);
            // The min cap keeps a slow connect at the timeout, e.g. timeout 500 and 520 ms elapsed
            // gives 500; the short cast holds only while timeout is at most 32767.
            retMs = (short)Math.min(timeout, System.currentTimeMillis() - startMs);

        } catch (Throwable cause)
        {
            /* unreachable or timed out: report 1000 ms */

            retMs = FrameTracker.LOST_MS;

            // If the Socket constructor itself threw, there is nothing to close, so the failure
            // value is returned at once.
            if (sock == null)
            {
                return retMs;
            }
        }

        // Reached after both a successful and a failed connect, so the socket is closed in each
        // case and a close error is ignored.
        try { sock.close(); }

        catch (IOException ignore) {}

        return retMs;
    }
}
