/*
 * Adapts the abstract report sender to the UserAction analytics API. Initialization binds the
 * application context and the app key. Each event is forwarded, and any Throwable in either step
 * becomes a false result.
 */
package com.tencent.gsdk;

import android.content.Context;

import com.tencent.beacon.event.UserAction;

import java.util.Map;

final class BeaconReporter extends AbstractReportSender {

    @Override
    boolean initReporter(Context context, String appKey) {
        try {
            // Passing the application context means an Activity handed in is not the context given
            // to UserAction.
            UserAction.initUserAction(context.getApplicationContext());
            UserAction.setAppkey(appKey);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public String toString() {
        return "BeaconReporterImpl{}";
    }

    @Override
    boolean sendEvent(int type, String event, Map<String, String> params) {
        try {
            // The type argument is not forwarded. The result of onUserAction is returned
            // unchanged.
            return UserAction.onUserAction(event, true, 0, -1, params, true);
        } catch (Throwable t) {
            return false;
        }
    }
}
