package com.tencent.gsdk.utils;

/**
 * The bridge to engines other than Unity (Cocos, Unreal): GameMessageChannel calls these static
 * methods by reflection, and the engine's native code implements them.
 */
public class JNIHelper {
    /**
     * The start callback: "errno|errmsg|5 fps values".
     */
    public static native void SendInfo(String info);

    /**
     * The quality suggestion.
     */
    public static native void SendQualityInfo(String quality);
}
