/*
 * Platform that builds one InoAccelerator and one DgnSpeedTester in its constructor and returns
 * those same instances from every getter call.
 */
package com.tencent.mna;

public class DefaultPlatform implements Platform {
    private Accelerator accelerator;
    private SpeedTester speedTester;

    public DefaultPlatform() {
        accelerator = new InoAccelerator();
        speedTester = new DgnSpeedTester();
    }

    @Override
    public SpeedTester getSpeedTester() {
        return speedTester;
    }
    @Override
    public Accelerator getAccelerator() {
        return accelerator;
    }
}
