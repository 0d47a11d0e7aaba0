package com.tencent.gsdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the started activities of the app and tells the callbacks when the last one stops.
 * SystemInitializer registers it with the Application.
 */
public final class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    static final ActivityLifecycleMonitor INSTANCE = new ActivityLifecycleMonitor();

    private static final List<ActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();

    private int started = 0;

    public static void addCallback(ActivityLifecycleCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // An activity started before the registration stops without a counted start.
        if (started > 0) {
            started--;
        }
        if (started == 0) {
            for (ActivityLifecycleCallback callback : callbacks) {
                callback.onAppBackground(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
