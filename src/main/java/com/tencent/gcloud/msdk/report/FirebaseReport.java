/*
 * Sends analytics events to Firebase Analytics and manages a collection on/off switch that
 * survives restarts. init() obtains the shared FirebaseAnalytics instance. It disables collection
 * when this channel is on the configured default-disable list, unless an earlier
 * enableReport(true) stored the switch as on. reportEvent() copies string params into a Bundle for
 * logEvent. enableReport() applies the switch and writes it to SharedPreferences, where the next
 * init() reads it. Until init() has run, the other methods only log.
 */
package com.tencent.gcloud.msdk.report;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.core.Report.ReportInterface;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.util.HashMap;
import java.util.Map;

public class FirebaseReport implements ReportInterface {

    private static final String MSDK_FIREBASE_CHANNEL = "Firebase";

    private static final String DEFAULT_EVENT_NAME = "default_event";

    private static final String MSDK_DEFAULT_DISABLE_REPORT_LIST = "MSDK_DEFAULT_DISABLE_REPORT_LIST";

    private static String MSDK_FIREBASE_REPORT_ENABLE = "MSDK_FIREBASE_REPORT_ENABLE";

    private static String MSDK_REPORT_SWITCH_SP = "msdk_report_sp";

    /**
     * Static, so it is shared by every instance. It stays null until init() runs, and each method
     * checks for that.
     */
    public static FirebaseAnalytics mFirebaseAnalytics = null;

    @Override
    public void init() {
        MSDKLog.d("Firebase Report init start");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(MSDKPlatform.getActivity().getApplicationContext());
        IT.reportPlugin("5.36.000", MSDK_FIREBASE_CHANNEL, null, null, "{\"channel\":\"FirebaseReport\"}");

        // 初始化禁用上报
        SharedPreferences pref = MSDKPlatform.getActivity().getApplicationContext().getSharedPreferences(MSDK_REPORT_SWITCH_SP, Context.MODE_PRIVATE);
        // This is true only after enableReport(true) has been persisted. A stored false, or no
        // stored value, both read as false.
        boolean isSetReportOnByUser = pref.getBoolean(MSDK_FIREBASE_REPORT_ENABLE, false);

        // For example, if the channel is listed and nothing is stored, collection is disabled and
        // false is written. If the user later enabled it, the stored true skips this step.
        if (IT.isInConfigList(MSDK_FIREBASE_CHANNEL, MSDK_DEFAULT_DISABLE_REPORT_LIST) && !isSetReportOnByUser) {
            MSDKLog.d("disable Firebase report when init");
            enableReport(false);
        }
    }

    @Override
    public void reportEvent(String trace, String eventName, HashMap<String, String> params, boolean realTime, String extraJson) {
        MSDKLog.d("[" + trace + "] reportEvent" +
                " eventName : " + eventName +
                ", isRealTime : " + realTime +
                ", params : " + (params != null ? params.toString() : "NULL") +
                " extraJson : " + extraJson);

        // A null or empty name is replaced with "default_event", so events are never dropped for
        // lacking a name.
        if (!IT.isNonEmpty(eventName)) {
            eventName = DEFAULT_EVENT_NAME;
        }

        // Only params become event parameters. realTime and extraJson are logged above and not
        // used otherwise.
        Bundle bundle = new Bundle();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        // Before init() the event is logged as an error and discarded.
        if (mFirebaseAnalytics == null) {
            MSDKLog.e("Firebase cannot reportEvent, init first please");
        } else {
            mFirebaseAnalytics.logEvent(eventName, bundle);
        }
    }

    @Override
    public void setPushToken(String trace, String token) {
        MSDKLog.d("[ " + trace + " ] Firebase push token, not need");
    }

    @Deprecated
    public String getInstanceID(String trace) {
        MSDKLog.d("[ " + trace + "] getInstanceID invoked");
        String firebaseId = "";
        if (mFirebaseAnalytics != null) {
            firebaseId = mFirebaseAnalytics.getFirebaseInstanceId();
        } else {
            MSDKLog.d("[ " + trace + "] MSDKFirebase must initialize first, return empty value");
        }

        MSDKLog.d("[ " + trace + "] MSDKFirebase getInstanceID is: " + firebaseId);
        return firebaseId;
    }

    /**
     * Applies the switch to Firebase and persists it for the next init(). Before init() it does
     * nothing but log, and it stores nothing.
     */
    public void enableReport(boolean enable) {
        if (mFirebaseAnalytics == null) {
            MSDKLog.e("invalid enableReport because Firebase plugin not initialized");
        } else {
            MSDKLog.d("enable FirebaseReport: " + enable);
            mFirebaseAnalytics.setAnalyticsCollectionEnabled(enable);

            // 保存上报开关状态
            SharedPreferences pref = MSDKPlatform.getActivity().getApplicationContext().getSharedPreferences(MSDK_REPORT_SWITCH_SP, Context.MODE_PRIVATE);
            SharedPreferences.Editor edt = pref.edit();
            edt.putBoolean(MSDK_FIREBASE_REPORT_ENABLE, enable);
            // commit() writes synchronously, and its success result is not checked.
            edt.commit();
        }
    }
}
