/*
 * Tracks whether the app's process is in the foreground by polling ActivityManager on its own
 * HandlerThread. It reports each change to INTLSDK.Compilance.onEnterForeground or
 * onEnterBackground. initialize must run first because it stores the Application that every check
 * uses. Polling starts there only when PARENTAL_GUIDANCE_HEARTBEAT_ENABLE is true, and otherwise
 * waits for startLifecycleCheckTask. The latest state is kept in a volatile field read by
 * isAppInForeground(), and each step catches and logs its own exceptions.
 */
package com.fenvitix.core.compliance;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.foundation.INTLLog;

import java.util.List;

/**
 * 应用界面前后台检测逻辑
 */
public class INTLParentalGuidance
{
    private final static String PARENTAL_GUIDANCE_HEARTBEAT_ENABLE =
            "PARENTAL_GUIDANCE_HEARTBEAT_ENABLE";
    /**
     * Poll period in milliseconds: each completed run reschedules itself this long afterwards.
     */
    private final static long LIFECYCLE_DELAY_CHECK_INTERVAL = 1000;
    private final Handler handler;

    /**
     * Each instance starts its own HandlerThread, so all lifecycle checks run on that thread's
     * looper rather than on the caller's thread.
     */
    public INTLParentalGuidance() {
        HandlerThread handlerThread = new HandlerThread("INTLParentalGuidance");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private boolean isInitialized = false;
    /**
     * Volatile because it is written on the handler thread and read by isAppInForeground() from
     * other threads.
     */
    private volatile boolean isAppInForeground = false;
    private Application application = null;
    private final LifecycleCheckTask lifecycleCheckTask = new LifecycleCheckTask();
    /**
     * Checked at the start of each run, because removeCallbacks cannot stop a run that is already
     * executing, and that run would otherwise post itself again.
     */
    private volatile boolean shouldStopLifecycleCheckTask = false;
    public void initialize(Activity activity)
    {
        try{
            INTLLog.i("INTLParentalGuidance initialize");
            // A null activity returns before isInitialized is set, so a later call with a real
            // activity can still initialize.
            if( null == activity ) { return; }
            if( isInitialized ) { return; }
            isInitialized = true;
            application = activity.getApplication();
            // Seeds the baseline so the first poll fires a callback only if the state has changed
            // since initialization.
            isAppInForeground = checkIsAppInForeground();
            if(INTLSDK.Config.getBool(PARENTAL_GUIDANCE_HEARTBEAT_ENABLE, false)) {
                startLifecycleCheckTask();
            }
        }catch (Exception e){
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Returns true when any process at IMPORTANCE_FOREGROUND has a name containing the app package
     * or "intl_inner_webview". For package com.a.b, the process "com.a.b:intl_inner_webview"
     * matches. A null ActivityManager keeps the last known value, and a null or empty process list
     * gives false. This relies on initialize having set application; otherwise the resulting
     * exception is caught and false is returned.
     */
    private synchronized boolean checkIsAppInForeground() {
        try {
            INTLLog.i("checkIsAppInForeground");
            ActivityManager activityManager = (ActivityManager) application
                    .getSystemService(Context.ACTIVITY_SERVICE);
            boolean flag = activityManager == null;
            INTLLog.i("checkIsAppInForeground, activityManager is " + (flag ? "null" : "not null"));
            if (flag)
                return isAppInForeground;
            List<ActivityManager.RunningAppProcessInfo> processInfoList =
                    activityManager.getRunningAppProcesses();
            flag = processInfoList == null || processInfoList.isEmpty();
            INTLLog.i("checkIsAppInForeground, processInfoList is " + (flag ? "null" : "not null"));
            if (flag)
                return false;
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                try {
                    if (processInfo == null)
                        continue;
                    boolean isInForeground = processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                    if (!isInForeground)
                        continue;
                    String processName = processInfo.processName;
                    String packageName = application.getPackageName();
                    String webViewProcessName = "intl_inner_webview";
                    // A substring test rather than equals, so sub-processes named
                    // "<package>:<suffix>" also count as the app.
                    boolean isContainGame = processName.contains(packageName);
                    boolean isContainSDK = processName.contains(webViewProcessName);
                    if (!isContainSDK && !isContainGame)
                        continue;
                    INTLLog.i("checkIsAppInForeground, process in foreground. processName: " + processName + ", packageName: " + packageName + ", webViewProcessName: " + webViewProcessName);
                    return true;
                } catch (Exception e){
                    INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
                }
            }
        } catch (Exception e) {
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
        return false;
    }

    public boolean isAppInForeground() {
        return isAppInForeground;
    }

    public void stopLifecycleCheckTask() {
        try {
            INTLLog.i("stopLifecycleCheckTask");
            shouldStopLifecycleCheckTask = true;
            handler.removeCallbacks(lifecycleCheckTask);
        } catch (Exception e){
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Removing before posting keeps at most one copy of the task queued; two copies would each
     * reschedule and double the poll rate.
     */
    public void startLifecycleCheckTask() {
        try {
            INTLLog.i("startLifecycleCheckTask");
            shouldStopLifecycleCheckTask = false;
            handler.removeCallbacks(lifecycleCheckTask);
            handler.post(lifecycleCheckTask);
        } catch (Exception e){
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    private void onEnterForeground() {
        try {
            INTLLog.e("onEnterForeground, isAppInForeground: " + isAppInForeground());
            INTLSDK.Compilance.onEnterForeground();
        } catch (Exception e){
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    private void onEnterBackground() {
        try {
            INTLLog.e("onEnterBackground, isAppInForeground: " + isAppInForeground());
            INTLSDK.Compilance.onEnterBackground();
        } catch (Exception e){
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Stores the new value before the callbacks, so isAppInForeground() inside them reports the
     * new state. A callback fires only on a change: with prev false and curr true it calls
     * onEnterForeground, and with equal values it returns silently.
     */
    private void checkLifecycle() {
        try {
            boolean prev = isAppInForeground;
            boolean curr = checkIsAppInForeground();
            isAppInForeground = curr;
            if (prev == curr)
                return;
            if (curr) {
                onEnterForeground();
            } else {
                onEnterBackground();
            }
        } catch (Exception e){
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Removing first keeps a single pending check even if another post is already queued.
     */
    private void delayCheckLifecycle() {
        try {
            handler.removeCallbacks(lifecycleCheckTask);
            handler.postDelayed(lifecycleCheckTask, LIFECYCLE_DELAY_CHECK_INTERVAL);
        } catch (Exception e){
            INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
        }
    }

    /**
     * Not static, so it can read the stop flag and call the outer instance's check and reschedule
     * methods. Checking comes before rescheduling, which makes the task repeat itself until
     * stopped.
     */
    class LifecycleCheckTask implements Runnable {
        @Override
        public void run() {
            try {
                if (shouldStopLifecycleCheckTask) {
                    return;
                }
                checkLifecycle();
                delayCheckLifecycle();
            } catch (Exception e){
                INTLLog.e("message: " + e.getMessage() + ", stacktrace: " + e.fillInStackTrace());
            }
        }
    }
}
