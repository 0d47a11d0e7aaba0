package com.tencent.gsdk.api;

/**
 * Values the engine hands to the SDK for the match reports.
 */
public class GSDKPlatform {
    /**
     * Reported as "tag" in the end report and its lists.
     */
    public static String mTag;

    /**
     * Reported as "roomip" in the end report; null is reported as "-1".
     */
    public static String mRoomIp;
}
