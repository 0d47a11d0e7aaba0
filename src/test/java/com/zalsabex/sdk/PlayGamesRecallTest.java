/*
 * Saves the logged-in guest's token through PlayGamesService and confirms the Play Games sign-in.
 * It then forgets the local session, recalls the saved tokens and restores the first one into a
 * session for the same open id. A second test shows that a recall with nothing saved fails.
 */
package com.zalsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtefen.android.model.Result;
import com.zalsabex.sdk.networking.model.RecallToken;
import com.zalsabex.sdk.networking.model.RecallTokenResponse;
import com.zalsabex.sdk.networking.model.SaveTokenResponse;
import com.zalsabex.sdk.pgs.PlayGamesService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Play Games save and recall: an account saved on one install is restored on another. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesRecallTest extends AccountSdkTestBase {

    @Test
    public void savedAccountIsRecalledAndRestored() throws Exception {
        initSession(GGLoginSession.SessionProvider.GUEST, 56229);
        String openId = login().getOpenId();

        AtomicReference<Result<SaveTokenResponse>> saved = new AtomicReference<>();
        // Saved while the guest session from the login above is current.
        PlayGamesService.save(activity, saved::set);
        assertTrue(await(saved).isSucceed());
        AtomicReference<Result<Boolean>> signedIn = new AtomicReference<>();
        PlayGamesService.checkHasSignedIn(activity, signedIn::set);
        assertTrue(await(signedIn).unwrap());

        // Forgets the local session, so the restored session can come only from the recalled
        // token.
        GGLoginSession.clearSessionInternal(null);
        AtomicReference<Result<RecallTokenResponse>> recalled = new AtomicReference<>();
        PlayGamesService.recall(activity, recalled::set);
        // The first recalled token is expected to be the one saved for this account.
        RecallToken token = await(recalled).unwrap().getTokens().get(0);
        assertEquals(openId, token.getOpenId());

        AtomicReference<GGLoginSession> restored = new AtomicReference<>();
        // restoreToken reports through a login-style callback, and that session must hold a usable
        // token for the same open id.
        PlayGamesService.restoreToken(activity, token, (session, e) -> restored.set(session));
        GGLoginSession session = await(restored);
        assertEquals(SessionStatus.TOKEN_AVAILABLE, session.getSessionStatus());
        assertEquals(openId, session.getOpenId());
    }

    @Test
    public void recallWithNothingSavedFails() throws Exception {
        // No login and no save happen in this test, so there is nothing to recall.
        AtomicReference<Result<RecallTokenResponse>> recalled = new AtomicReference<>();
        PlayGamesService.recall(activity, recalled::set);
        assertTrue(await(recalled).isFailed());
    }
}
