/*
 * Immutable value object: the constructor copies its eleven arguments one for one into final
 * fields of the same name.
 */
package com.tencent.gsdk.api;

/**
 * Frame figures of a match, handed by the engine to GSDKSystem.requestEnd.
 */
public class FrameStats {
    public final float avgFps;
    public final int maxFps;
    public final int minFps;
    public final int totalFrames;
    public final int heavyFrames;
    public final int lightFrames;
    public final int zeroFpsCount;
    public final int lowFps1;
    public final int lowFps2;
    public final int lowFps3;
    /**
     * Comma separated fps values.
     */
    public final String fpsList;

    /**
     * Arguments follow field order; most are int, so two swapped int arguments still compile and
     * land in the wrong fields.
     */
    public FrameStats(float avgFps, int maxFps, int minFps, int totalFrames, int heavyFrames,
                      int lightFrames, int zeroFpsCount, int lowFps1, int lowFps2, int lowFps3,
                      String fpsList) {
        this.avgFps = avgFps;
        this.maxFps = maxFps;
        this.minFps = minFps;
        this.totalFrames = totalFrames;
        this.heavyFrames = heavyFrames;
        this.lightFrames = lightFrames;
        this.zeroFpsCount = zeroFpsCount;
        this.lowFps1 = lowFps1;
        this.lowFps2 = lowFps2;
        this.lowFps3 = lowFps3;
        this.fpsList = fpsList;
    }
}
