/*
 * Runs one plug-in under Robolectric the way a game would. start launches it from a bare activity
 * through GGPluginManager, then builds GGPluginActivityCompat from the intent that the manager
 * started for a result. Every result the plug-in publishes lands in `results` through the
 * callback, and awaitResult polls until one is there. loggedIn and install prepare the stored
 * login and the installed packages, so they must run before start.
 */
package com.zalsabex.sdk.plugin;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.cache.SharedPrefStorage;
import com.zalsabex.sdk.data.AuthToken;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test helper: a game activity runs a plug-in through GGPluginManager in GGPluginActivityCompat. */
public final class PluginRun {
    /**
     * Everything the callback received, in order; awaitResult requires exactly one entry.
     */
    public final List<Object> results = new ArrayList<>();
    public Activity game;
    public GGPluginActivityCompat host;

    public static PluginRun start(String pluginId, Object args) {
        PluginRun run = new PluginRun();
        run.game = Robolectric.buildActivity(Activity.class).setup().get();
        GGPluginManager.getInstance().executePlugin(run.game, pluginId, args, run.results::add);
        // The manager starts the host for a result, and that start's intent is reused to build the
        // host activity.
        Intent intent = shadowOf(run.game).getNextStartedActivityForResult().intent;
        // Also takes the next entry off the game's plain started-activity list.
        shadowOf(run.game).getNextStartedActivity();
        run.host = Robolectric.buildActivity(GGPluginActivityCompat.class, intent).setup().get();
        // Runs 200 ms of main-looper time so that work the host posts while starting is done
        // before start returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return run;
    }

    /** Runs the main looper until the plug-in has published (its background work included). */
    public PluginResult awaitResult() throws InterruptedException {
        // Up to 200 rounds of 20 ms, about four seconds of real time, so that background threads
        // can post to the main looper before it is idled.
        for (int i = 0; i < 200 && results.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails both when nothing was published and when more than one result was.
        assertTrue("no plugin result", results.size() == 1);
        return (PluginResult) results.get(0);
    }

    /** A stored login, restored as the program does at start. */
    public static void loggedIn(String openId, String accessToken) {
        Context context = RuntimeEnvironment.getApplication();
        GGLoginSession.clearSessionInternal(null); // a session left by an earlier test
        AuthToken token = new AuthToken(accessToken, 4, 4);
        token.setOpenId(openId);
        // Expiry is one hour from now, in whole seconds since the epoch.
        token.setExpiryTimestamp((int) (System.currentTimeMillis() / 1000) + 3600);
        new SharedPrefStorage(context).putToken(token);
        // Reading the last login session from storage restores the token stored above as the
        // current session.
        GGPlatform.getLastLoginSession(context);
    }

    public static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // Registers the package with the shadow package manager so that presence checks find the
        // app; it declares no activities.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
