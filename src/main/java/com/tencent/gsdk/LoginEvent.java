/*
 * Records one login stage with its outcome and the milliseconds of uptime since the previous event
 * was constructed. A static timestamp shared by all instances holds the last stage time. Each
 * constructor call reads that timestamp and then moves it forward.
 */
package com.tencent.gsdk;

import android.os.SystemClock;

/**
 * It is to hold information about a login stage and the delay since the previous stage.
 */
final class LoginEvent {

    private static long lastStageUptime = SystemClock.uptimeMillis();

    public final int stage;

    public final boolean succeeded;

    public final boolean finished;

    public final long delayFromLastStage;

    public final String extraMsg;

    /*
     * 当前阶段是否需要登录授权，true代表需要进行登录授权，false代表不用
     */
    public final boolean nextStageNeedAuthorize;

    public LoginEvent(int stage, boolean succeeded, boolean finished,
            String extra, boolean nextStageNeedAuthorize) {
        long uptime = SystemClock.uptimeMillis();

        this.stage = stage;
        this.succeeded = succeeded;
        this.finished = finished;
        // For example, a previous stage at uptime 1000 ms and this one at 1350 ms give a delay of
        // 350. The first event measures from class initialization.
        this.delayFromLastStage = uptime - lastStageUptime;
        this.extraMsg = extra;
        this.nextStageNeedAuthorize = nextStageNeedAuthorize;

        lastStageUptime = uptime;
    }

    /**
     * Has an empty body. Calling it forces class initialization, which sets lastStageUptime, if
     * the class is not yet loaded.
     */
    public static void init() {
    }

    // True when the stage failed or has finished
    public boolean isStageComplete() {
        return !succeeded || finished;
    }

    @Override
    public String toString() {
        return "LoginEvent{"
            + "stage=" + stage
            + ", succeeded=" + succeeded
            + ", finished=" + finished
            + ", delayFromLastStage=" + delayFromLastStage
            + ", extraMsg='" + extraMsg + '\''
            + ", nextStageNeedAuthorize=" + nextStageNeedAuthorize
            + '}';
    }
}
