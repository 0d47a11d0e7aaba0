package com.zalsabex.sdk;

import com.zalsabex.backend.AccountBackend;

import java.util.concurrent.atomic.AtomicReference;

/** Test helper: the feature tests of other packages reach AccountSdkTestBase's backend and guest login. */
public final class SdkTestAccess {
    private SdkTestAccess() {
    }

    public static AccountBackend backend(AccountSdkTestBase test) {
        return test.backend;
    }

    /** A guest login of the test app, as the game makes it. */
    public static GGLoginSession guestLogin(AccountSdkTestBase test) throws InterruptedException {
        test.initSession(GGLoginSession.SessionProvider.GUEST, GGLoginSession.DEFAULT_REQUEST_CODE);
        return test.login();
    }

    public static <T> T await(AtomicReference<T> value) throws InterruptedException {
        return AccountSdkTestBase.await(value);
    }
}
