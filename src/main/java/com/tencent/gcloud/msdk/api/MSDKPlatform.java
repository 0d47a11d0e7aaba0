package com.tencent.gcloud.msdk.api;

import android.app.Activity;

/**
 * Holds the game's activity for the MSDK plug-ins. MSDKEnvPreInit hands it over through
 * setActivityCur and writes mActivityCached by reflection; both land in the one field.
 */
public class MSDKPlatform {
    private static Activity mActivityCached;

    public static void setActivityCur(Activity activity) {
        mActivityCached = activity;
    }

    public static Activity getActivityCur() {
        return mActivityCached;
    }

    public static Activity getActivity() {
        return mActivityCached;
    }
}
