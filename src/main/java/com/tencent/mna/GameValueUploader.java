/*
 * Sends numbered JSON payloads with a stored fd and target address through the e class, and upload
 * and close share the instance lock. After each upload the int result is checked against
 * MiscUtils' network-error codes. Unless close() has run, the fd is then passed to e.a and
 * replaced by one from e.d(300).
 */
package com.tencent.mna;

import com.tencent.mna.base.jni.e;

import java.util.concurrent.atomic.AtomicInteger;

public class GameValueUploader {
    private int fd;
    private int serverIp;
    private int serverPort;
    /**
     * Incremented before each send, so the first payload carries 1.
     */
    private final AtomicInteger seqNo = new AtomicInteger(0);
    private volatile boolean closed = false;

    public GameValueUploader(int fd, String serverIp, int serverPort) {
        this(fd, NetUtils.ipToInt(serverIp), serverPort);
    }

    public GameValueUploader(int fd, int serverIp, int serverPort) {
        this.fd = fd;
        this.serverIp = serverIp;
        this.serverPort = serverPort;
    }

    public synchronized int upload(int type, String jsonStr) {
        int delay = e.a(fd, serverIp, serverPort, seqNo.incrementAndGet(), jsonStr, type);
        rebuildFdIfBroken(delay);
        return delay;
    }

    public synchronized void close() {
        closed = true;
        e.a(fd);
        fd = 0;
    }

    private synchronized void rebuildFdIfBroken(int res) {
        if (MiscUtils.isNetworkError(res)) {
            MnaLog.info("GameValueUploader checkIfRebuildReqFd fd broken, errCode:" + res);

            // Skipped after close() so that an upload made on a closed uploader does not obtain a
            // new fd.
            if (!closed) {
                e.a(fd);
                fd = e.d(300);
            }
        }
    }
}
