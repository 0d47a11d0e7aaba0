package com.zalsabex.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.helper.Helper;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

/** Test helper: the feature tests of other packages reach AccountSdkTestBase's backend and guest login. */
public final class SdkTestAccess {
    public static final String APP_ID = AccountSdkTestBase.APP_ID;

    private SdkTestAccess() {
    }

    public static AccountBackend backend(AccountSdkTestBase test) {
        return test.backend;
    }

    /** The manifest meta-data app id, which the account-security calls read. */
    public static void setMetaDataAppId(String appId) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(Helper.META_APP_ID, appId);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** A guest login of the test app, as the game makes it. */
    public static GGLoginSession guestLogin(AccountSdkTestBase test) throws InterruptedException {
        setMetaDataAppId(AccountSdkTestBase.APP_ID);
        test.initSession(GGLoginSession.SessionProvider.GUEST, GGLoginSession.DEFAULT_REQUEST_CODE);
        return test.login();
    }

    public static <T> T await(AtomicReference<T> value) throws InterruptedException {
        return AccountSdkTestBase.await(value);
    }
}
