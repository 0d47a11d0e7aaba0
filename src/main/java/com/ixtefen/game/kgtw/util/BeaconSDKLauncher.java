/*
 * Creates and initializes one BeaconReport reporter per process; a static flag makes any later
 * init call only log and return.
 */
package com.ixtefen.game.kgtw.util;

import android.util.Log;

import com.tencent.gcloud.msdk.report.BeaconReport;

public class BeaconSDKLauncher {
    private static final String TAG = "BeaconSDKLauncher";
    private static boolean isInit = false;

    public static void init() {
        if(isInit){
            Log.i(TAG, "Beacon Report SDK already init");
            return;
        }

        Log.i(TAG, "init");
        BeaconReport beaconReport = new BeaconReport();
        beaconReport.init();
        isInit = true;
    }
}
