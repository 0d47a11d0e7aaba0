/*
 * Exercises the account security flows of AccountSecurityVerifierManager against the test backend:
 * binding a mobile number by OTP, unbinding after an identity check, refusing wrong codes and
 * passwords, the casing of the OTP region, and moving to the bound account from a device with no
 * session. Every manager call reports through a callback, and call() turns that into a blocking
 * return by storing the result in an AtomicReference and waiting on it with the base class's
 * await. Each OTP the test enters is read back from backend.securityOtp after it has been
 * requested. The steps depend on manager state kept between calls: createBindRequest needs a
 * recipient already verified by OTP, and createUnbindRequest needs a prior identity check.
 */
package com.zalsabex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.account.security.model.Credential;
import com.zalsabex.sdk.account.security.model.OTPRecipient;
import com.zalsabex.sdk.account.security.model.SecurityVerifierBindInfo;
import com.zalsabex.sdk.account.security.model.SwapTokenInfo;
import com.ixtefen.android.model.Result;
import com.ixtefen.pay.android.GGErrorCode;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityVerifierManagerTest extends AccountSdkTestBase {
    /**
     * The single recipient used by every test; backend.securityOtp is queried with this same
     * string to read the code sent to it.
     */
    private static final String MOBILE = "+6591234567";
    private final OTPRecipient mobile = OTPRecipient.mobile(MOBILE);

    /**
     * Makes a callback API blocking: the operation receives result::set as its callback, and await
     * returns once that reference is set. T is inferred from the operation, so a lambda returning
     * a non-String result needs an explicit witness such as this.<SecurityVerifierBindInfo>call.
     */
    private <T> Result<T> call(Consumer<GGPlatform.Callback<Result<T>>> operation) throws InterruptedException {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        operation.accept(result::set);
        return await(result);
    }

    /**
     * Fixes T to String so the many string-returning calls can pass a bare lambda without a type
     * witness.
     */
    private Result<String> str(Consumer<GGPlatform.Callback<Result<String>>> operation) throws InterruptedException {
        return call(operation);
    }

    /**
     * The full bind in the order the manager needs: send an OTP to the mobile, verify it with the
     * code the backend issued, then submit the bind with the second password "2nd-pass". Each step
     * must succeed before the next one is tried.
     */
    private void bindMobile() throws InterruptedException {
        assertTrue(str(cb -> AccountSecurityVerifierManager.getBindAccountOTP(activity, "sg", null, mobile, cb)).isSucceed());
        String otp = backend.securityOtp(MOBILE);
        assertTrue(str(cb -> AccountSecurityVerifierManager.verifyBindAccountOTP(activity, otp, mobile, cb)).isSucceed());
        assertTrue(str(cb -> AccountSecurityVerifierManager.createBindRequest(activity, mobile, "2nd-pass", cb)).isSucceed());
    }

    @Test
    public void bindMobileByOtpThenUnbindAfterIdentityCheck() throws Exception {
        // A logged-in session is needed, since without one the calls fail with GOP_ERROR_TOKEN, as
        // a later test shows.
        SdkTestAccess.guestLogin(this);
        bindMobile();
        Result<SecurityVerifierBindInfo> info = call(cb -> AccountSecurityVerifierManager.getBindInfo(activity, cb));
        assertEquals(MOBILE, info.unwrap().getMobile());
        // A fresh bind is not yet in cooldown; the unbind request below changes that.
        assertFalse(info.unwrap().isInCoolDown());

        // Unbinding needs the identity checked first.
        assertEquals(GGErrorCode.ERROR_IN_PARAMS,
                str(cb -> AccountSecurityVerifierManager.createUnbindRequest(activity, cb)).getErrorCode());
        // The identity check needs a new OTP, and it is requested through the same bind OTP call.
        assertTrue(str(cb -> AccountSecurityVerifierManager.getBindAccountOTP(activity, "sg", null, mobile, cb)).isSucceed());
        Credential.OTP otp = Credential.otp(backend.securityOtp(MOBILE));
        // A successful OTP identity check is what lets the unbind request that failed above go
        // through.
        assertTrue(str(cb -> AccountSecurityVerifierManager.verifyIdentityByOTP(activity, otp, mobile, cb)).isSucceed());
        assertTrue(str(cb -> AccountSecurityVerifierManager.createUnbindRequest(activity, cb)).isSucceed());
        // Once an unbind is requested the bind info reports cooldown, and cancelRequest then
        // succeeds on that pending request.
        assertTrue(this.<SecurityVerifierBindInfo>call(cb -> AccountSecurityVerifierManager.getBindInfo(activity, cb))
                .unwrap().isInCoolDown());
        assertTrue(str(cb -> AccountSecurityVerifierManager.cancelRequest(activity, cb)).isSucceed());
    }

    @Test
    public void wrongOtpOrPasswordIsRefused() throws Exception {
        SdkTestAccess.guestLogin(this);
        assertTrue(str(cb -> AccountSecurityVerifierManager.getBindAccountOTP(activity, "sg", null, mobile, cb)).isSucceed());
        // Chooses a code that cannot match the issued one: if the issued code is 000000 the test
        // sends 000001, otherwise 000000.
        String wrong = backend.securityOtp(MOBILE).equals("000000") ? "000001" : "000000";
        assertEquals(GGErrorCode.VERIFY_OTP_FAILED, str(cb ->
                AccountSecurityVerifierManager.verifyBindAccountOTP(activity, wrong, mobile, cb)).getErrorCode());
        // No verified recipient, so no bind request is sent.
        assertEquals(GGErrorCode.ERROR_IN_PARAMS, str(cb ->
                AccountSecurityVerifierManager.createBindRequest(activity, mobile, "2nd-pass", cb)).getErrorCode());

        // The earlier failure did not use up the issued code, because the same backend.securityOtp
        // value now verifies.
        assertTrue(str(cb -> AccountSecurityVerifierManager.verifyBindAccountOTP(activity,
                backend.securityOtp(MOBILE), mobile, cb)).isSucceed());
        assertTrue(str(cb -> AccountSecurityVerifierManager.createBindRequest(activity, mobile, "2nd-pass", cb)).isSucceed());
        // The bind set "2nd-pass" as the password, so checking identity with "guess" is refused as
        // UNMATCHED_PASSWORD.
        assertEquals(GGErrorCode.UNMATCHED_PASSWORD, str(cb -> AccountSecurityVerifierManager
                .verifyIdentityByPassword(activity, Credential.password("guess"), cb)).getErrorCode());
    }

    @Test
    public void callsWithoutASessionFailWithATokenError() throws Exception {
        // No guest login happens in this test, so there is no session token to send.
        assertEquals(GGErrorCode.GOP_ERROR_TOKEN,
                str(cb -> AccountSecurityVerifierManager.getBindAccountOTP(activity, "sg", null, mobile, cb)).getErrorCode());
    }

    @Test
    public void otpRegionIsSentInCapitalsUnderATurkishLocale() throws Exception {
        SdkTestAccess.guestLogin(this);
        // Records the region parameter of each send_otp request, one entry for bind and one for
        // swap.
        List<String> regions = new CopyOnWriteArrayList<>();
        for (String step : new String[]{"bind", "swap"}) {
            // Replaces the backend's bind and swap send_otp endpoints with handlers that record
            // the region and reply with an empty JSON object.
            backend.route("/game/account_security/" + step + ":send_otp", request -> {
                regions.add(request.param("region"));
                return AccountBackend.Response.json(new JSONObject());
            });
        }
        Locale device = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            str(cb -> AccountSecurityVerifierManager.getBindAccountOTP(activity, "id", null, mobile, cb));
            str(cb -> AccountSecurityVerifierManager.getSwapAccountOTP(activity, "id", null, mobile, cb));
        } finally {
            // Restored in finally so that a failing call cannot leave the Turkish default in place
            // for later tests.
            Locale.setDefault(device);
        }
        assertEquals(Arrays.asList("ID", "ID"), regions);
    }

    @Test
    public void swapOtpFindsTheBoundAccountAndCompletingLogsItIn() throws Exception {
        // The open id of the guest that bindMobile attaches the mobile to, and that the swap must
        // end on.
        String boundOpenId = SdkTestAccess.guestLogin(this).getOpenId();
        bindMobile();
        GGLoginSession.clearSessionInternal(null); // another device, not logged in

        // Asking for a swap OTP works with no session, which it has to for a device that is not
        // logged in.
        assertTrue(str(cb -> AccountSecurityVerifierManager.getSwapAccountOTP(activity, "sg", null, mobile, cb)).isSucceed());
        String otp = backend.securityOtp(MOBILE);
        // The swap OTP resolves to the account bound to the mobile, identified by its open id.
        assertEquals(boundOpenId, this.<SwapTokenInfo>call(cb ->
                AccountSecurityVerifierManager.verifySwapOTP(activity, otp, mobile, cb)).unwrap().getOpenId());

        // Completing needs the swap session the host logged in for it.
        AtomicReference<GGLoginSession> done = new AtomicReference<>();
        // No swap session has been set yet, so completion reports a session closed with
        // ERROR_TOKEN_SESSION.
        AccountSecurityVerifierManager.onSwapComplete(activity, (session, e) -> done.set(session));
        GGLoginSession failed = await(done);
        assertEquals(SessionStatus.CLOSED_WITH_ERROR, failed.getSessionStatus());
        assertEquals(GGErrorCode.ERROR_TOKEN_SESSION.getCode(), failed.getErrorCode());

        // The host logs a new guest in as the swap session; completing moves it to the bound account.
        GGPlatform.GGResetGuest(activity);
        // After the guest reset this logs in a new guest account, not the one bound to the mobile.
        initSession(GGLoginSession.SessionProvider.GUEST, GGLoginSession.DEFAULT_REQUEST_CODE);
        // The swap session is built with the ACCOUNT_SWAP scenario and registered through
        // setCurrentSwapSession before it is opened, so that onSwapComplete can find it.
        GGLoginSession swap = new GGLoginSession.Builder(activity).setApplicationId(appId).setApplicationKey(appKey)
                .setSessionProvider(GGLoginSession.SessionProvider.GUEST)
                .setLoginScenario(LoginScenario.ACCOUNT_SWAP).build();
        GGLoginSession.setCurrentSwapSession(swap);
        AtomicReference<GGLoginSession> opened = new AtomicReference<>();
        swap.open(activity, (session, e) -> opened.set(session));
        assertEquals(SessionStatus.TOKEN_AVAILABLE, await(opened).getSessionStatus());
        // Cleared so await waits for the second completion instead of returning the failed session
        // at once.
        done.set(null);
        AccountSecurityVerifierManager.onSwapComplete(activity, (session, e) -> done.set(session));
        GGLoginSession swapped = await(done);
        assertEquals(SessionStatus.TOKEN_AVAILABLE, swapped.getSessionStatus());
        assertEquals(boundOpenId, swapped.getOpenId());
        // A positive refresh expiry shows the swapped session holds a full token for the bound
        // account.
        assertTrue(swapped.getTokenValue().getRefreshExpiryTime() > 0);
    }
}
