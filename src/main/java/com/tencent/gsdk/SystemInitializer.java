package com.tencent.gsdk;

import android.app.Application;
import android.content.Context;

/**
 * Hooks the SDK into the app: registers ActivityLifecycleMonitor with the Application.
 */
public final class SystemInitializer {

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(ActivityLifecycleMonitor.INSTANCE);
        } else {
            GsdkLog.warn("No Application, app background is not watched");
        }
    }
}
