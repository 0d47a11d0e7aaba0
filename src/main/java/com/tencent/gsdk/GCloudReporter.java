/*
 * Adapts AbstractReportSender to GCloudCoreReporter: initialization succeeds without doing
 * anything, and sendEvent forwards the level, event and ext, turning any Throwable into a false
 * result.
 */
package com.tencent.gsdk;

import android.content.Context;

import com.tencent.gcloud.gem.report.GCloudCoreReporter;

import java.util.Map;

final class GCloudReporter extends AbstractReportSender {
    @Override
    boolean initReporter(Context context, String appKey) {
        // Reports success without sending anything; only sendEvent reaches GCloud.
        return true;
    }

    @Override
    boolean sendEvent(int level, String event, Map<String, String> ext) {
        // Catching Throwable also catches errors, such as a class missing at runtime.
        try {
            return GCloudCoreReporter.reportEvent(level, event, ext);
        } catch (Throwable th) {
            return false;
        }
    }

    public String toString() {
        return "GCCReporterImpl{}";
    }
}
