/*
 * Maps an integer platform type to a Platform and exposes its accelerator or speed tester. Both
 * getters build a new Platform on each call, so repeated calls yield separate instances, and they
 * return null when the type maps to no platform.
 */
package com.tencent.mna;

public class PlatformFactory {
    public static Accelerator getAccelerator(int ptType) {
        Platform platform = createPlatform(ptType);
        MnaLog.info("createAccelerator type:" + ptType);
        if (null != platform) {
            return platform.getAccelerator();
        } else {
            return null;
        }
    }

    public static SpeedTester getDgnSpeedTester(int ptType) {
        Platform platform = createPlatform(ptType);
        MnaLog.info("createDgnSpeedTester type:" + ptType);
        if (null != platform) {
            return platform.getSpeedTester();
        } else {
            return null;
        }
    }

    public static Platform createPlatform(int type) {
        MnaLog.info("createPlatform type:" + type);

        Platform platform = null;
        // Types of 10000 and above give null before any recursion.
        if (type >= 10000) {
            return null;
        }
        if (type < 100) {
            switch (type) {
                case 1:
                    platform = new DefaultPlatform();
                    break;
                case 2:
                    platform = new Type2Platform();
                    break;
                case 3:
                    platform = new Type3Platform();
                    break;
                case 4:
                    platform = new Type4Platform();
                    break;
                case 5:
                    platform = new Type5Platform();
                    break;
                // Types below 100 other than 1 to 5, including zero and negatives, give null.
                default:
                    break;
            }
            return platform;
        }
        // Types of 100 and above combine the platform of the hundreds part with that of the remainder
        return new CompositePlatform(createPlatform(type / 100), createPlatform(type % 100));
    }
}
