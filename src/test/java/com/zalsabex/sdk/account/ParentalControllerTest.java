/*
 * Drives ParentalController's parental-phone calls against the in-process AccountBackend after a
 * guest login, and checks what each call hands to its callback. Every call goes through `call`,
 * which passes a callback that stores the Result and then waits on SdkTestAccess.await. `answered`
 * also requires that both the transport and the server report success. In the bind-and-remove
 * flow, an OTP is sent and verified (verifyPhone) before each of the two changes. The other tests
 * reroute the send_otp endpoint to check how errors are mapped, how the region is cased under
 * another locale, and what happens when no session exists.
 */
package com.zalsabex.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.AccountSdkTestBase;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SdkTestAccess;
import com.zalsabex.sdk.cache.PersistentCache;
import com.zalsabex.sdk.networking.model.BaseResp;
import com.zalsabex.sdk.networking.model.BoundMobileNumberResponse;
import com.zalsabex.sdk.networking.model.GetOTPResponse;
import com.zalsabex.sdk.networking.model.UnBindMobileNumberResponse;
import com.zalsabex.sdk.networking.model.UpdateMobileNumberResponse;
import com.zalsabex.sdk.networking.model.VerifyOTPResponse;
import com.ixtefen.android.model.Result;
import com.ixtefen.game.kgtw.GameActivity;
import com.ixtefen.pay.android.GGErrorCode;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParentalControllerTest extends AccountSdkTestBase {
    private static final String PHONE = "+6598765432";
    /**
     * A fully set-up activity, passed as the context to every controller call in these tests.
     */
    private final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

    /**
     * Returns whatever Result the callback delivered, success or failure, so a test can inspect
     * error codes; `result::set` is the callback, and await blocks until it has been called.
     */
    private static <T> Result<T> call(Consumer<GGPlatform.Callback<Result<T>>> operation) throws InterruptedException {
        AtomicReference<Result<T>> result = new AtomicReference<>();
        operation.accept(result::set);
        return SdkTestAccess.await(result);
    }

    /** The call succeeds and the server's answer is a success. */
    private static <T extends BaseResp> T answered(Consumer<GGPlatform.Callback<Result<T>>> operation) throws InterruptedException {
        Result<T> result = call(operation);
        assertTrue(result.isSucceed());
        // If the server's answer is not a success, its error message becomes the assertion's
        // failure text.
        assertTrue(result.unwrap().getErrorMessage(), result.unwrap().isSuccessful());
        return result.unwrap();
    }

    /** Sends an OTP to the phone and checks it, as the parent would with the code received. */
    private void verifyPhone(AccountBackend backend) throws InterruptedException {
        ParentalControllerTest.<GetOTPResponse>answered(cb -> ParentalController.getBindInfoOTP(game, PHONE, "sg", cb));
        // The backend gives back the code it issued for this guest UID and phone, so no SMS is
        // involved. This only works after the send on the previous line.
        String otp = backend.parentalOtp(PersistentCache.getInstance().getGuestUID(), PHONE);
        ParentalControllerTest.<VerifyOTPResponse>answered(cb -> ParentalController.verifyBindInfoOTP(game, PHONE, otp, cb));
    }

    @Test
    public void bindRetrieveAndRemoveTheParentsPhone() throws Exception {
        AccountBackend backend = SdkTestAccess.backend(this);
        SdkTestAccess.guestLogin(this);

        verifyPhone(backend);
        // The update is made right after a fresh verification; retrievePhoneNum then reads the
        // bound number back from the server.
        ParentalControllerTest.<UpdateMobileNumberResponse>answered(cb -> ParentalController.updateParentPhoneNum(game, PHONE, "-", cb));
        assertEquals(PHONE, ParentalControllerTest.<BoundMobileNumberResponse>answered(cb ->
                ParentalController.retrievePhoneNum(game, cb)).getMobileNumber());

        // Removal gets its own send-and-verify round before it runs.
        verifyPhone(backend);
        ParentalControllerTest.<UnBindMobileNumberResponse>answered(cb -> ParentalController.removeBoundPhoneNum(game, PHONE, "-", cb));
        // After removal, the bound number reads back as an empty string, not null.
        assertEquals("", ParentalControllerTest.<BoundMobileNumberResponse>answered(cb ->
                ParentalController.retrievePhoneNum(game, cb)).getMobileNumber());
    }

    @Test
    public void sslFailureAnswerIsAConnectionError() throws Exception {
        SdkTestAccess.guestLogin(this);
        // The route answers with an error named ssl_failure, and the controller must turn this
        // into NETWORK_CONNECTION_EXCEPTION. The code is read from the unwrapped response, not
        // from the Result.
        SdkTestAccess.backend(this).route("/api/parental/send_otp", request -> AccountBackend.Response.error("ssl_failure"));
        assertEquals(GGErrorCode.NETWORK_CONNECTION_EXCEPTION.getCode(), ParentalControllerTest.<GetOTPResponse>call(cb ->
                ParentalController.getBindInfoOTP(game, PHONE, "sg", cb)).unwrap().getErrorCode());
    }

    @Test
    public void regionIsSentInCapitalsUnderATurkishLocale() throws Exception {
        SdkTestAccess.guestLogin(this);
        AtomicReference<String> region = new AtomicReference<>();
        // The route records the region parameter and answers with an empty JSON object; the call's
        // own outcome is not checked.
        SdkTestAccess.backend(this).route("/api/parental/send_otp", request -> {
            region.set(request.param("region"));
            return AccountBackend.Response.json(new JSONObject());
        });
        Locale device = Locale.getDefault();
        // Under Turkish rules, upper-casing "id" gives a dotted capital I, so "ID" arrives only if
        // the region is upper-cased independently of the locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ParentalControllerTest.<GetOTPResponse>call(cb -> ParentalController.getBindInfoOTP(game, PHONE, "id", cb));
        } finally {
            // Restored in finally so that a throwing call cannot leave later tests under the
            // Turkish locale.
            Locale.setDefault(device);
        }
        assertEquals("ID", region.get());
    }

    @Test
    public void callsNeedASession() throws Exception {
        // There is no guest login, so no session; this error sits on the Result itself and is
        // compared with the enum constant, not its code.
        assertEquals(GGErrorCode.GOP_ERROR_TOKEN, ParentalControllerTest.<GetOTPResponse>call(cb ->
                ParentalController.getBindInfoOTP(game, PHONE, "sg", cb)).getErrorCode());
    }
}
