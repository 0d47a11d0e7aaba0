package com.ixtefen.game.kgtw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.ixtefen.game.kgtw.util.MSDKEnvPreInit;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.unity3d.player.UnityPlayer;
import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Before
    public void noEarlierLaunchHoldsMSDK() {
        MSDKEnvPreInit.resetMSDKContext();
    }

    @Test
    public void startRunsTheLaunchChainAndARelaunchHandsMSDKTheNewActivity() {
        ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
        System.out.println("Launcher created: " + first.get().getClass().getName());
        assertSame(first.get(), UnityPlayer.currentActivity);
        assertSame(first.get(), MSDKPlatform.getActivity());
        assertEquals("0000000000000000", BeaconReport.getInstance().startedAppKey);
        assertEquals("00000000", CrashReport.appId);
        assertEquals("http://127.0.0.1/crash", CrashReport.serverUrl);
        List<BeaconEvent> events = BeaconReport.getInstance().reportedEvents;
        BeaconEvent appStart = events.get(events.size() - 1);
        assertEquals("quick_event", appStart.getCode());
        assertEquals("extract_so", appStart.getParams().get("q_event"));
        assertEquals("4", appStart.getParams().get("q_code"));

        first.pause().stop().destroy();
        assertNull(MSDKPlatform.getActivity());

        GameActivity second = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(second, MSDKPlatform.getActivity());
    }
}
