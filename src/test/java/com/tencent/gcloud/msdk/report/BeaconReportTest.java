/*
 * Checks that BeaconReport starts the Beacon reporter with the configured app key, forwards named
 * events and drops nameless ones, tags events with a key found after construction, and passes
 * sensitive device fields from MSDKSensitive on to Beacon and Qimei. The Beacon singleton keeps
 * every reported event across tests, so checks read from the end of its list. Each test gets a
 * current activity, and the activity is cleared afterwards.
 */
package com.tencent.gcloud.msdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.EventType;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.sensitive.MSDKSensitive;
import com.tencent.qimei.sdk.QimeiSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BeaconReportTest {
    /**
     * Compared with the key Beacon was started with and with the key on each event.
     */
    private static final String APP_KEY = "0000000000000000"; // MSDKConfig.ini
    private final com.tencent.beacon.event.open.BeaconReport beacon =
            com.tencent.beacon.event.open.BeaconReport.getInstance();

    @Before
    public void holdAnActivity() {
        // A created activity is enough to be current; tests that need none clear it themselves.
        MSDKPlatform.setActivityCur(Robolectric.buildActivity(Activity.class).get());
    }

    @After
    public void releaseIt() {
        MSDKPlatform.setActivityCur(null);
    }

    @Test
    public void reportEventSendsANamedEventAndDropsANamelessOne() {
        BeaconReport report = new BeaconReport();
        report.init();
        assertEquals(APP_KEY, beacon.startedAppKey);

        HashMap<String, String> params = new HashMap<>();
        params.put("level", "3");
        report.reportEvent("t1", "level_up", params, true, null);
        List<BeaconEvent> events = beacon.reportedEvents;
        // The list grows across tests, so the newest entry is the event just reported.
        BeaconEvent event = events.get(events.size() - 1);
        assertEquals("level_up", event.getCode());
        assertEquals("3", event.getParams().get("level"));
        // Passing true as the fourth argument yields a REALTIME event.
        assertEquals(EventType.REALTIME, event.getType());

        // The size is taken before the empty-name call, so an unchanged size shows that event was
        // dropped.
        int count = events.size();
        report.reportEvent("t2", "", params, false, null);
        assertEquals(count, events.size());
    }

    @Test
    public void aChangedAppKeyTagsEveryLaterEvent() {
        MSDKPlatform.setActivityCur(null);
        BeaconReport report = new BeaconReport(); // no activity: no config yet, key ""
        // The activity appears only after construction, so the key must be picked up when events
        // are reported, and both events, not only the first, must carry it.
        holdAnActivity();
        report.reportEvent("t1", "first", null, false, null);
        report.reportEvent("t2", "second", null, false, null);
        List<BeaconEvent> events = beacon.reportedEvents;
        assertEquals(APP_KEY, events.get(events.size() - 2).getAppKey());
        assertEquals(APP_KEY, events.get(events.size() - 1).getAppKey());
    }

    @Test
    public void sensitiveInfoReachesTheObserverAndConsentNeedsTheCollectFlag() {
        new BeaconReport();
        QimeiSDK.Strategy qimei = QimeiSDK.getInstance(APP_KEY).getStrategy();

        // With collection off, consent is not passed to Qimei although the JSON says true, while
        // the Android id and Cid still are.
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        MSDKSensitive.setSensitiveInfo("{\"UserAgreePrivacy\":true,\"AndroidID\":\"a1\",\"Cid\":\"c1\"}");
        assertFalse(qimei.userAgreePrivacy);
        assertEquals("a1", beacon.androidID);
        assertEquals("a1", qimei.androidId);
        assertEquals("c1", qimei.cid);

        MSDKSensitive.setCouldCollectSensitiveInfo(true);
        assertTrue(beacon.collectProcessInfo);
        // This info has no AndroidID, yet Beacon keeps a1 from before, so fields are updated one
        // by one rather than replaced as a whole.
        MSDKSensitive.setSensitiveInfo("{\"UserAgreePrivacy\":true,\"Imei\":\"i1\"}");
        assertTrue(qimei.userAgreePrivacy);
        assertEquals("i1", beacon.imei);
        assertEquals("a1", beacon.androidID);

        // Puts the static collect flag and sensitive info back for the tests that follow.
        MSDKSensitive.setCouldCollectSensitiveInfo(false);
        MSDKSensitive.setSensitiveInfo("");
    }
}
