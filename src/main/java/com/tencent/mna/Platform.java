/*
 * Interface through which a platform supplies one speed tester and one accelerator.
 */
package com.tencent.mna;

public interface Platform {

    SpeedTester getSpeedTester();

    Accelerator getAccelerator();
}
