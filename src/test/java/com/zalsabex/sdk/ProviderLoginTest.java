/*
 * Runs the Play Games and Twitter logins through their handlers. The Play Games login finishes
 * without any activity result from the test, while the Twitter login starts an activity for a
 * result that the test answers with a chosen result code and intent. Each case checks the session
 * status, the login platform in the token, or the error code.
 */
package com.zalsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixtefen.pay.android.GGErrorCode;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Play Games and Twitter logins through their handlers. */
@RunWith(RobolectricTestRunner.class)
public class ProviderLoginTest extends AccountSdkTestBase {

    @Test
    public void playGamesLoginExchangesTheServerAuthCode() throws Exception {
        // The login finishes with no result fed back by the test, and the token records platform
        // 14.
        initSession(GGLoginSession.SessionProvider.PGS, 56240);
        GGLoginSession session = login();
        assertEquals(SessionStatus.TOKEN_AVAILABLE, session.getSessionStatus());
        assertEquals(14, session.getTokenValue().getLoginPlatform());
    }

    /**
     * Starts a TWITTER login with request code 56241, answers the activity it started with the
     * given result code and data, and waits for the login callback.
     */
    private GGLoginSession twitterLogin(int resultCode, Intent data) throws Exception {
        initSession(GGLoginSession.SessionProvider.TWITTER, 56241);
        AtomicReference<GGLoginSession> done = new AtomicReference<>();
        GGPlatform.login(activity, (session, e) -> done.set(session));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        return await(done);
    }

    @Test
    public void twitterLoginExchangesTheTwitterToken() throws Exception {
        // A successful result carries the Twitter token and secret extras, which the handler
        // exchanges for an SDK token with platform 11.
        GGLoginSession session = twitterLogin(Activity.RESULT_OK, new Intent()
                .putExtra(TwitterAuthClient.EXTRA_TOKEN, "tw-token").putExtra(TwitterAuthClient.EXTRA_SECRET, "tw-secret"));
        assertEquals(SessionStatus.TOKEN_AVAILABLE, session.getSessionStatus());
        assertEquals(11, session.getTokenValue().getLoginPlatform());
    }

    @Test
    public void cancelledTwitterLoginReportsUserCancelled() throws Exception {
        // A cancelled result with no data ends as USER_CANCELLED without a token.
        GGLoginSession session = twitterLogin(Activity.RESULT_CANCELED, null);
        assertEquals(GGErrorCode.USER_CANCELLED.getCode(), session.getErrorCode());
        assertNull(session.getTokenValue());
    }
}
