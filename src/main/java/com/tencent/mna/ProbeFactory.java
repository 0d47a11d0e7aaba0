/*
 * Builds a SignalProbe from an integer type, passing the same code, interval, count and optional
 * settings to each probe. The shorter overload passes null settings.
 */
package com.tencent.mna;

public class ProbeFactory {
    public static SignalProbe create(int probeType, String code,
                                     int repeatInterval, int repeatNum) {
        return create(probeType, code, repeatInterval, repeatNum, null);
    }

    public static SignalProbe create(int probeType, String code,
                                     int repeatInterval, int repeatNum,
                                     AccelSettings accelSettings) {
        switch (probeType) {
            case 1:
                return new RetryProbe(code, repeatInterval, repeatNum,
                    accelSettings);
            case 0:
                return new SimpleProbe(code, repeatInterval, repeatNum,
                    accelSettings);
            // Type 0 and any unknown type both give a SimpleProbe, so a bad type never fails here.
            default:
                return new SimpleProbe(code, repeatInterval, repeatNum,
                    accelSettings);
        }
    }
}
