/*
 * Checks that FirebaseReport logs events to FirebaseAnalytics while reporting is on, logging an
 * event with an empty name as default_event. It also checks that switching reporting off stops
 * logging and stores the switch in the msdk_report_sp preferences.
 */
package com.tencent.gcloud.msdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.gcloud.msdk.api.MSDKPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class FirebaseReportTest {

    @Test
    public void reportsWhileOnAndKeepsTheUsersSwitch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPlatform.setActivityCur(activity);
        FirebaseReport report = new FirebaseReport();
        report.init();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // The analytics instance may already hold events from other tests, so sizes and indices
        // are taken relative to this starting count.
        int before = analytics.getLoggedEvents().size();

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        report.reportEvent("t1", "level_up", params, false, null);
        report.reportEvent("t2", "", null, false, null);
        assertEquals(before + 2, analytics.getLoggedEvents().size());
        assertEquals("level_up", analytics.getLoggedEvents().get(before).first);
        assertEquals("3", analytics.getLoggedEvents().get(before).second.getString("level"));
        assertEquals("default_event", analytics.getLoggedEvents().get(before + 1).first);

        // Switching off must both drop the next event and store false under
        // MSDK_FIREBASE_REPORT_ENABLE.
        report.enableReport(false);
        report.reportEvent("t3", "level_up", params, false, null);
        assertEquals(before + 2, analytics.getLoggedEvents().size());
        assertFalse(activity.getSharedPreferences("msdk_report_sp", Context.MODE_PRIVATE)
                .getBoolean("MSDK_FIREBASE_REPORT_ENABLE", true));
        // Switched back on so the stored false does not turn reporting off in later tests.
        report.enableReport(true);
    }
}
