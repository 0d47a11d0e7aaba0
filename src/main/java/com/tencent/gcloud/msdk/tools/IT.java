package com.tencent.gcloud.msdk.tools;

import android.app.Activity;

import com.ngame.util.PropertyUtils;
import com.tencent.gcloud.msdk.api.MSDKPlatform;

/**
 * MSDK's helpers. Config values come from the asset MSDKConfig.ini (the file CrashSDKLauncher
 * also reads), through the activity MSDKPlatform holds; without one every key reads its default.
 */
public class IT {
    private static final String CONFIG_FILE = "MSDKConfig.ini";
    private static final String CONFIG_KEY_CHANNEL_ID = "CHANNEL_ID";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNonEmpty(String str) {
        return !isEmpty(str);
    }

    public static String getConfig(String key, String defaultValue) {
        Activity activity = MSDKPlatform.getActivity();
        String value = activity == null ? null : PropertyUtils.GetPropertyConfig(activity, CONFIG_FILE, key);
        return isEmpty(value) ? defaultValue : value.trim();
    }

    public static boolean getConfig(String key, boolean defaultValue) {
        String value = getConfig(key, (String) null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** A debug switch (such as "Beacon" for the analytics SDK's log) is a key of the same file. */
    public static boolean getDebugConfig(String key, boolean defaultValue) {
        return getConfig(key, defaultValue);
    }

    /** The channel the build is published on (config CHANNEL_ID); tag only names the caller in the log. */
    public static String getConfigChannelID(String tag) {
        String channelID = getConfig(CONFIG_KEY_CHANNEL_ID, "");
        MSDKLog.d("[ " + tag + " ] channelID : " + channelID);
        return channelID;
    }

    public static void reportPlugin(String msdkVersion, String channel, String channelSdkVersion, String seqID, String extraJson) {
        MSDKLog.d("[ " + seqID + " ] plugin " + channel + " msdk " + msdkVersion + ", sdk " + channelSdkVersion
                + ", extra " + extraJson);
    }
}
