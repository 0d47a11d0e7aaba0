package com.tencent.gsdk;

import org.json.JSONObject;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * The ping of a match: each run is one TCP connect to the speed-test target. A ping that fails or
 * reaches the threshold counts as lost.
 */
public final class FrameTracker implements Runnable {

    /**
     * Connect timeout of one ping, in ms. TcpPinger reports a failure as 1000.
     */
    static final int TIMEOUT_MS = 500;
    static final int LOST_MS = 1000;

    /**
     * Stands in between sessions: never ready, level -1, no samples.
     */
    public static final FrameTracker EMPTY = new FrameTracker(null, 0);

    private final InetAddress address;
    private final int port;
    private final AbstractPinger pinger = new TcpPinger();
    private final BoundedShortCollector collector = new BoundedShortCollector(LOST_MS);

    FrameTracker(InetAddress address, int port) {
        this.address = address;
        this.port = port;
        pinger.setCallback(collector);
    }

    public static boolean isReady(FrameTracker tracker) {
        return tracker != null && tracker.address != null && tracker.port > 0;
    }

    @Override
    public void run() {
        if (isReady(this)) {
            pinger.probe(address, port, TIMEOUT_MS);
        }
    }

    /**
     * Every ping, lost ones included, in order.
     */
    public List<Short> getSamples() {
        collector.readLock.lock();
        try {
            return new ArrayList<>(collector.values);
        } finally {
            collector.readLock.unlock();
        }
    }

    /**
     * The pings that got an answer.
     */
    public List<Short> getDelivered() {
        collector.readLock.lock();
        try {
            return new ArrayList<>(collector.thresholdValues);
        } finally {
            collector.readLock.unlock();
        }
    }

    /**
     * Average of the answered pings, -1 when none answered.
     */
    public long getAverage() {
        collector.readLock.lock();
        try {
            int n = collector.thresholdValues.size();
            return n == 0 ? -1 : Math.round((double) collector.thresholdSum / n);
        } finally {
            collector.readLock.unlock();
        }
    }

    /**
     * Quality of the last ping: 1 under 100 ms, 2 under 200 ms, 3 slower, 4 lost; -1 before the
     * first ping.
     */
    public int getLevel() {
        List<Short> samples = getSamples();
        if (samples.isEmpty()) {
            return -1;
        }
        int last = samples.get(samples.size() - 1);
        return last >= LOST_MS ? 4 : last >= 200 ? 3 : last >= 100 ? 2 : 1;
    }

    /**
     * {"cping": last ping, "clostpkg": lost pings, "avg_ping", "lostpkgpct": lost percent}.
     */
    @Override
    public String toString() {
        List<Short> samples = getSamples();
        int lost = samples.size() - getDelivered().size();
        try {
            JSONObject json = new JSONObject();
            json.put("cping", samples.isEmpty() ? "-1" : String.valueOf(samples.get(samples.size() - 1)));
            json.put("clostpkg", String.valueOf(samples.isEmpty() ? -1 : lost));
            json.put("avg_ping", String.valueOf(getAverage()));
            json.put("lostpkgpct", String.valueOf(samples.isEmpty() ? -1 : lost * 100 / samples.size()));
            return json.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
