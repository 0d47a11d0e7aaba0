package com.tencent.gsdk.api;

/**
 * Stages of the pay funnel, by the tag the game passes to requestSetPay.
 */
public enum PayStage {
    PayStart(0),
    PayOrder(1),
    PayDeliver(2),
    PayDone(3);

    public final int code;

    PayStage(int code) {
        this.code = code;
    }

    /**
     * Returns null for a code that names no stage.
     */
    public static PayStage fromCode(int code) {
        for (PayStage stage : values()) {
            if (stage.code == code) {
                return stage;
            }
        }
        return null;
    }
}
