/*
 * Covers the guest session lifecycle against the test backend: first login, restoring on a new app
 * start with a token refresh, a refused refresh after revocation, logout, a grant answer that is
 * not JSON, a non-numeric app id, and a provider with no handler. initSession and login come from
 * the base class. setCurrentSession(null) drops only the in-memory session, so the stored one can
 * still be restored, while clearSessionInternal and clearSession forget it.
 */
package com.zalsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.cache.PersistentCache;
import com.zalsabex.sdk.data.AuthToken;
import com.ixtefen.pay.android.GGErrorCode;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginSessionTest extends AccountSdkTestBase {

    @Test
    public void guestLoginThenRestoreRefreshesATokenNearExpiry() throws Exception {
        // A one-hour token lifetime; the restore below is expected to get a new token instead of
        // reusing this one.
        backend.tokenLifetimeSeconds = 3600;
        initSession(GGLoginSession.SessionProvider.GUEST, 56229);
        GGLoginSession session = login();
        assertEquals(SessionStatus.TOKEN_AVAILABLE, session.getSessionStatus());
        AuthToken first = session.getTokenValue();
        assertEquals(4, first.getLoginPlatform());
        // The guest uid kept on the device is the key of the account the backend created.
        String uid = PersistentCache.getInstance().getGuestUID();
        assertTrue(backend.accounts.containsKey(uid));

        // Because the stored session is still there, getLastLoginSession reports true and the
        // following login restores it.
        GGLoginSession.setCurrentSession(null); // a new start of the app
        assertTrue(GGPlatform.getLastLoginSession(activity));
        GGLoginSession restored = login();
        assertEquals(SessionStatus.TOKEN_AVAILABLE, restored.getSessionStatus());
        AuthToken refreshed = restored.getTokenValue();
        // The refresh issues a new token for the same open id and the backend drops the old one.
        assertNotEquals(first.getAuthToken(), refreshed.getAuthToken());
        assertEquals(first.getOpenId(), refreshed.getOpenId());
        assertFalse(backend.tokens.containsKey(first.getAuthToken()));

        GGLoginSession.clearSessionInternal(null); // after a logout the stored guest account is granted again
        // A new login after the logout, expected to be granted the same guest account again.
        initSession(GGLoginSession.SessionProvider.GUEST, 56229);
        assertEquals(first.getOpenId(), login().getOpenId());
        // The logout did not touch the stored guest uid.
        assertEquals(uid, PersistentCache.getInstance().getGuestUID());
    }

    @Test
    public void invalidTokenAnswerClearsTheSession() throws Exception {
        initSession(GGLoginSession.SessionProvider.GUEST, 56229);
        AuthToken token = login().getTokenValue();
        // Revoking the backend record makes the refresh during the restore fail.
        backend.revoke(backend.tokens.get(token.getAuthToken()));

        GGLoginSession.setCurrentSession(null);
        assertTrue(GGPlatform.getLastLoginSession(activity));
        GGLoginSession restored = login();
        assertEquals(SessionStatus.CLOSED_WITH_ERROR, restored.getSessionStatus());
        // A refused grant closes the session with ACCESS_TOKEN_INVALID_GRANT and no token.
        assertEquals(GGErrorCode.ACCESS_TOKEN_INVALID_GRANT.getCode(), restored.getErrorCode());
        assertNull(restored.getTokenValue());
        GGLoginSession.setCurrentSession(null);
        // The failed restore also removed the stored session, so nothing is left to restore.
        assertFalse(GGPlatform.getLastLoginSession(activity));
    }

    @Test
    public void logoutRevokesTheTokenAndForgetsTheSession() throws Exception {
        initSession(GGLoginSession.SessionProvider.GUEST, 56229);
        AuthToken token = login().getTokenValue();
        AtomicReference<Boolean> cleared = new AtomicReference<>();
        // clearSession finishes later; its callback sets cleared, which await waits for before the
        // checks.
        GGLoginSession.clearSession(() -> cleared.set(true));
        await(cleared);
        assertFalse(backend.tokens.containsKey(token.getAuthToken()));
        assertNull(GGLoginSession.getCurrentSession());
        assertFalse(GGPlatform.getLastLoginSession(activity));
    }

    @Test
    public void grantAnswerThatIsNotJsonFailsTheLogin() throws Exception {
        // The grant endpoint answers 200 with a body that is not JSON; the login reports this as
        // NETWORK_CONNECTION_EXCEPTION.
        backend.route("/oauth/guest/token/grant", request -> new AccountBackend.Response(200, "busy"));
        initSession(GGLoginSession.SessionProvider.GUEST, 56229);
        GGLoginSession session = login();
        assertEquals(SessionStatus.CLOSED_WITH_ERROR, session.getSessionStatus());
        assertEquals(GGErrorCode.NETWORK_CONNECTION_EXCEPTION.getCode(), session.getErrorCode());
    }

    @Test
    public void nonNumericAppIdFailsTheGuestLogin() throws Exception {
        // The app id "app" is not numeric, and the guest login closes with an error.
        GGPlatform.initialize(new GGLoginSession.Builder(activity).setApplicationId("app").setApplicationKey(appKey)
                .setSessionProvider(GGLoginSession.SessionProvider.GUEST).build());
        assertEquals(SessionStatus.CLOSED_WITH_ERROR, login().getSessionStatus());
    }

    @Test
    public void providerWithoutHandlerFailsTheLogin() throws Exception {
        // LINE has no login handler here, so the login fails with LOGIN_FAILED.
        initSession(GGLoginSession.SessionProvider.LINE, 56229);
        GGLoginSession session = login();
        assertEquals(SessionStatus.CLOSED_WITH_ERROR, session.getSessionStatus());
        assertEquals(GGErrorCode.LOGIN_FAILED.getCode(), session.getErrorCode());
    }
}
