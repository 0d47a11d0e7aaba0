/*
 * Shared setup for account SDK tests. Each test gets a fresh loopback backend registered with the
 * app id and key from the manifest metadata, the SDK's root URL property pointed at it, no current
 * session and a started GameActivity. Subclasses call initSession to build and install a session,
 * then login, which waits through await for the callback.
 */
package com.zalsabex.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixtefen.game.kgtw.GameActivity;
import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.helper.Helper;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the loopback account backend for the manifest's app, points the SDK at it and opens the game's launcher. */
public abstract class AccountSdkTestBase {
    /**
     * Package-private, so subclasses in this package use them directly.
     */
    String appId;
    String appKey;
    AccountBackend backend;
    GameActivity activity;

    @Before
    public void startBackend() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Read from the manifest metadata, so the backend knows the same id and key the app is
        // configured with.
        appId = Helper.getMetaDataAppId(app);
        appKey = Helper.getMetaData(app, Helper.META_APP_KEY);
        backend = new AccountBackend().addApp(appId, appKey);
        System.setProperty(SDKConstants.ROOT_URL_PROPERTY, backend.getRootUrl());
        // The current session is static, so it is cleared to keep one test's session from carrying
        // into the next.
        GGLoginSession.setCurrentSession(null);
        // Built after the property is set, so the activity starts with this backend's URL in
        // place.
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        System.clearProperty(SDKConstants.ROOT_URL_PROPERTY);
        backend.close();
    }

    GGLoginSession initSession(GGLoginSession.SessionProvider provider, int requestCode) {
        GGLoginSession session = new GGLoginSession.Builder(activity).setApplicationId(appId)
                .setApplicationKey(appKey).setSessionProvider(provider).setRequestCode(requestCode).build();
        // Installs the session on the platform, which login then uses.
        GGPlatform.initialize(session);
        return session;
    }

    /** Runs the main looper until the value is set (at most 10 s). */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The short sleep between idles lets background work post its result.
            Thread.sleep(5);
        }
        // A null value means the time ran out, and the test fails here.
        assertNotNull("no answer in time", value.get());
        return value.get();
    }

    /** Logs the current session in and waits for the callback. */
    GGLoginSession login() throws InterruptedException {
        AtomicReference<GGLoginSession> done = new AtomicReference<>();
        // The error argument is ignored, so on failure nothing is set and await fails after ten
        // seconds.
        GGPlatform.login(activity, (session, e) -> done.set(session));
        return await(done);
    }
}
