/*
 * Routes reports to the Beacon UserAction library: dispatch sets it up with the application
 * context and app key, and dispatchMapped sends one event; both return false instead of letting
 * any Throwable escape.
 */
package com.tencent.gsdk;

import android.content.Context;

import com.tencent.beacon.event.UserAction;

import java.util.Map;

final class BeaconReporter extends AbstractReportSender {

    @Override
    boolean dispatch(Context context, String appId) {
        // Catching Throwable rather than Exception also turns linkage errors, such as the library
        // classes being absent at runtime, into false.
        try {
            UserAction.initUserAction(context.getApplicationContext());
            UserAction.setAppkey(appId);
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
    boolean dispatchMapped(int scene, String dataKey, Map<String, String> mappedData) {
        try {
            return UserAction.onUserAction(dataKey, true, 0, -1, mappedData, true);
        } catch (Throwable t) {
            return false;
        }
    }
}
