package com.tencent.gsdk;

import android.content.Context;

import java.util.Map;

/**
 * Channel 2 of ReporterRegistry. Nothing in the SDK names a destination for it, so it writes
 * each event to the SDK log.
 */
final class RemoteReporter extends AbstractReportSender {

    @Override
    boolean initReporter(Context context, String appKey) {
        return true;
    }

    @Override
    boolean sendEvent(int type, String event, Map<String, String> params) {
        GsdkLog.info(null, "event %d %s %s", type, event, params);
        return true;
    }

    @Override
    public String toString() {
        return "RemoteReporterImpl{}";
    }
}
