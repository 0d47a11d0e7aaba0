package com.ixtefen.game.kgtw;

import static org.junit.Assert.assertSame;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void launcherStartsAndBecomesTheEnginesActivity() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertSame(activity, UnityPlayer.currentActivity);
        System.out.println("Launcher created: " + activity.getClass().getName());
    }
}
