package com.zalsabex.sdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtefen.game.kgtw.GameActivity;
import com.zalsabex.backend.AccountBackend;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

/** Starts the loopback account backend, points the SDK at it and opens the game's launcher. */
public abstract class AccountSdkTestBase {
    static final String APP_ID = "100067";
    static final String APP_KEY = "k3y-of-100067";

    AccountBackend backend;
    GameActivity activity;

    @Before
    public void startBackend() throws Exception {
        backend = new AccountBackend().addApp(APP_ID, APP_KEY);
        System.setProperty(SDKConstants.ROOT_URL_PROPERTY, backend.getRootUrl());
        GGLoginSession.setCurrentSession(null);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void stopBackend() {
        System.clearProperty(SDKConstants.ROOT_URL_PROPERTY);
        backend.close();
    }

    GGLoginSession initSession(GGLoginSession.SessionProvider provider, int requestCode) {
        GGLoginSession session = new GGLoginSession.Builder(activity).setApplicationId(APP_ID)
                .setApplicationKey(APP_KEY).setSessionProvider(provider).setRequestCode(requestCode).build();
        GGPlatform.initialize(session);
        return session;
    }

    /** Runs the main looper until the value is set (at most 10 s). */
    static <T> T await(AtomicReference<T> value) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (value.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertNotNull("no answer in time", value.get());
        return value.get();
    }

    /** Logs the current session in and waits for the callback. */
    GGLoginSession login() throws InterruptedException {
        AtomicReference<GGLoginSession> done = new AtomicReference<>();
        GGPlatform.login(activity, (session, e) -> done.set(session));
        return await(done);
    }
}
