/*
 * Prepares the MSDK platform before use: loads its native library and stores the activity both
 * through setActivityCur and, by reflection, in MSDKPlatform's static mActivityCached field.
 * resetMSDKContext clears both references and the flag, so init must run again before a new
 * activity is held.
 */
package com.ixtefen.game.kgtw.util;

import android.app.Activity;
import android.util.Log;

import com.ngame.util.ReflectUtil;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.tools.NDKHelper;

public class MSDKEnvPreInit {
    private static final String TAG = "MSDKEnvPreInit";
    private static boolean isInit = false;

    public static void init(Activity activity) {
        if(isInit){
            Log.i(TAG, "MSDK SDK Env already pre init");
            return;
        }
        Log.i(TAG, "init");

        // The native library is loaded before the activity is handed to MSDKPlatform.
        NDKHelper.loadSO();
        MSDKPlatform.setActivityCur(activity);
        ReflectUtil.setStaticFieldValue(MSDKPlatform.class, "mActivityCached", activity);

        isInit = true;
    }

    /**
     * 直接清空MSDKPlatform中缓存的Activity
     */
    public static void resetMSDKContext() {
        if(!isInit){
            Log.i(TAG, "resetMSDKContext, MSDK SDK have not pre init in Android native layer, need not reset");
            return;
        }
        Log.i(TAG, "resetMSDKContext");

        // Clears both references and isInit, so the next launch's init() sets its activity.
        MSDKPlatform.setActivityCur(null);
        ReflectUtil.setStaticFieldValue(MSDKPlatform.class, "mActivityCached", null);
        isInit = false;
    }
}
