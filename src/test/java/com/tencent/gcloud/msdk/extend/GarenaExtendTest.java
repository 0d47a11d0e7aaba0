package com.tencent.gcloud.msdk.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.extend.MSDKExtendRet;
import com.tencent.gcloud.msdk.common.GarenaUtil;
import com.tencent.gcloud.msdk.core.MSDKNativeCore;
import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;
import com.ixtefen.pay.android.GGErrorCode;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the framework's core: calls GarenaExtend's methods by name and reads observer 1101. */
@RunWith(RobolectricTestRunner.class)
public class GarenaExtendTest {
    private AccountBackend backend;
    private Activity activity;
    private GarenaExtend extend;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MSDKPlatform.setActivityCur(activity);
        MSDKNativeCore.clearReceived();
        GGLoginSession.clearSessionInternal(null);
        backend = new AccountBackend();
        System.setProperty(SDKConstants.ROOT_URL_PROPERTY, backend.getRootUrl());
        extend = new GarenaExtend("seq-ext");
        backend.addApp(GarenaUtil.getGarenaAppID(), GarenaUtil.getGarenaAppKey());
    }

    @After
    public void tearDown() {
        System.clearProperty(SDKConstants.ROOT_URL_PROPERTY);
        backend.close();
    }

    private static MSDKExtendRet awaitResult(String seqID) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<MSDKNativeCore.PluginRet> got = MSDKNativeCore.getReceived();
            for (MSDKNativeCore.PluginRet ret : got) {
                if (seqID.equals(ret.seqID)) {
                    assertEquals(1101, ret.observerID);
                    return (MSDKExtendRet) ret.ret;
                }
            }
            Thread.sleep(5);
        }
        throw new AssertionError("no result for " + seqID);
    }

    private void guestLogin() throws InterruptedException {
        GGPlatform.initialize(new GGLoginSession.Builder(activity).setApplicationId(GarenaUtil.getGarenaAppID())
                .setApplicationKey(GarenaUtil.getGarenaAppKey())
                .setSessionProvider(GGLoginSession.SessionProvider.GUEST).build());
        final GGLoginSession[] done = new GGLoginSession[1];
        GGPlatform.login(activity, (session, e) -> done[0] = session);
        long end = System.currentTimeMillis() + 10_000;
        while (done[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    @Test
    public void guestCredentialsSetGetAndReset() throws Exception {
        extend.setGuestUidAndPwd("{\"uid\":\"12345\",\"pwd\":\"p4ss\"}", "s1");
        assertEquals(0, awaitResult("s1").retCode);
        assertEquals("12345", extend.getGuestUid("", "s2"));
        assertEquals("p4ss", extend.getGuestPwd("", "s3"));

        extend.setGuestUidAndPwd("{\"uid\":\"not-a-number\",\"pwd\":\"p4ss\"}", "s4");
        assertEquals(11, awaitResult("s4").retCode);
        extend.setGuestUidAndPwd("{\"uid\":\"12345\"}", "s5");
        assertEquals(11, awaitResult("s5").retCode);
        assertEquals("12345", extend.getGuestUid("", "s6"));

        extend.resetGuest("", "s7");
        assertEquals(0, awaitResult("s7").retCode);
        assertNull(extend.getGuestUid("", "s8"));
    }

    @Test
    public void facebookEventIsLoggedOnceWithItsParamsAndRefusedWithoutActivity() throws Exception {
        int before = AppEventsLogger.getLoggedEvents().size();
        extend.facebookReportEvent("{\"eventName\":\"level_up\",\"params\":{\"level\":3}}", "f1");
        assertEquals(0, awaitResult("f1").retCode);
        assertEquals(before + 1, AppEventsLogger.getLoggedEvents().size());
        assertEquals("3", AppEventsLogger.getLoggedEvents().get(before).second.getString("level"));

        MSDKPlatform.setActivityCur(null);
        MSDKNativeCore.clearReceived();
        extend.facebookReportEvent("{\"eventName\":\"level_up\"}", "f2");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MSDKNativeCore.getReceived().size());
        assertEquals(17, awaitResult("f2").retCode);
        assertEquals(before + 1, AppEventsLogger.getLoggedEvents().size());
    }

    @Test
    public void bindInfoListsTheBoundPlatformsAndReportsAFailedCall() throws Exception {
        guestLogin();
        assertEquals("", extend.getBindInfo("", "b1"));
        MSDKExtendRet ret = awaitResult("b1");
        assertEquals(0, ret.retCode);
        JSONObject extra = new JSONObject(ret.extraJson);
        assertEquals(4, extra.getJSONArray("boundedAccounts").getJSONObject(0).getInt("platformType"));
        assertEquals(extra.getJSONArray("availablePlatforms").length(), extra.getJSONArray("availableChannels").length());

        backend.close();
        extend.getBindInfo("", "b2");
        ret = awaitResult("b2");
        assertEquals(9999, ret.retCode);
        assertEquals(-1, ret.thirdCode);
    }

    @Test
    public void registrationFormNotRequiredReachesTheCoreAsAFailure() throws Exception {
        guestLogin();
        assertEquals("", extend.openRegistrationForm("{\"region\":\"vn\",\"locale\":\"en\"}", "r1"));
        MSDKExtendRet ret = awaitResult("r1");
        assertEquals("openRegistrationForm", ret.extendMethodName);
        assertEquals(9999, ret.retCode);
        assertEquals(GGErrorCode.UNSUPPORTED_API.getCode(), ret.thirdCode);
    }
}
