package com.tencent.gsdk;

import android.app.Activity;

/**
 * Told by ActivityLifecycleMonitor when the app goes to the background.
 */
public class ActivityLifecycleCallback {

    /**
     * @param activity the activity whose stop left no activity started
     */
    public void onAppBackground(Activity activity) {
        GsdkLog.debug("App to background: %s", activity);
    }
}
