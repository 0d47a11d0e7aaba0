package com.zalsabex.sdk.account;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.helper.TaskUtil;
import com.zalsabex.sdk.networking.model.BoundMobileNumberResponse;
import com.zalsabex.sdk.networking.model.GetOTPResponse;
import com.zalsabex.sdk.networking.model.UnBindMobileNumberResponse;
import com.zalsabex.sdk.networking.model.UpdateMobileNumberResponse;
import com.zalsabex.sdk.networking.model.VerifyOTPResponse;
import com.zalsabex.sdk.networking.service.ParentalService;
import com.ixtefen.android.model.Result;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.exception.GGException;

import java.util.Locale;

/**
 * Static entry points only; the private constructor prevents instances.
 */
public final class ParentalController {

    private ParentalController() {}

    /**
     * Operation to trigger OTP for retrieve bound phone call info.
     * @param activity needed for thread management with {@link TaskUtil#executeAsyncAndNotifyCallback}.
     * @param phoneNum user phone number
     * @param region region of phone number
     * @param callback callback on current fetch state
     */
    public static void getBindInfoOTP(final Activity activity,
                                      @NonNull String phoneNum,
                                      @NonNull String region,
                                      final GGPlatform.Callback<Result<GetOTPResponse>> callback) {
        // Arguments are checked inside the task body, before the session is looked up or any
        // request is built.
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback, () -> {
            TaskUtil.requireNotEmpty(phoneNum, "The \"phoneNum\" param cannot be empty");
            TaskUtil.requireNotEmpty(region, "The \"region\" param cannot be empty");

            // Only the region is upper-cased; the phone number is sent exactly as given.
            return ParentalService.requestBindInfoOTP(obtainLoginSession().getTokenValue(), phoneNum, region.toUpperCase(Locale.ROOT));
        });
    }

    /**
     * Operation to verify OTP code.
     * @param activity needed for thread management
     * @param phoneNum user phone number
     * @param otpCode OTP code
     * @param callback callback on verify state
     */
    public static void verifyBindInfoOTP(final Activity activity,
                                         @NonNull String phoneNum,
                                         @NonNull String otpCode,
                                         final GGPlatform.Callback<Result<VerifyOTPResponse>> callback) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback, () -> {
            TaskUtil.requireNotEmpty(phoneNum, "The \"phoneNum\" cannot be empty");
            TaskUtil.requireNotEmpty(otpCode, "The \"otpCode\" cannot be empty");

            return ParentalService.verifyBindInfoOTP(obtainLoginSession().getTokenValue(), phoneNum, otpCode);
        });
    }

    /**
     * Operation to update parent phone num through the validation of otp code
     * @param activity needed for thread management
     * @param phoneNum new phone number to update
     * @param otpCode OTP code
     * @param callback callback on update phone number state
     */
    public static void updateParentPhoneNum(final Activity activity,
                                            @NonNull String phoneNum,
                                            @NonNull String otpCode,
                                            final GGPlatform.Callback<Result<UpdateMobileNumberResponse>> callback) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback, () -> {
            TaskUtil.requireNotEmpty(phoneNum, "The \"phoneNum\" cannot be empty");
            TaskUtil.requireNotEmpty(otpCode, "The \"otpCode\" cannot be empty");

            return ParentalService.updatePhoneNum(obtainLoginSession().getTokenValue(), phoneNum, otpCode);
        });
    }

    /**
     * Operation to unbind the phone number
     * @param activity needed for thread management
     * @param phoneNum user phone number
     * @param otpCode OTP code
     * @param callback callback on unbind state
     */
    public static void removeBoundPhoneNum(final Activity activity,
                                           @NonNull String phoneNum,
                                           @NonNull String otpCode,
                                           final GGPlatform.Callback<Result<UnBindMobileNumberResponse>> callback) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback, () -> {
            TaskUtil.requireNotEmpty(phoneNum, "The \"phoneNum\" cannot be empty");
            TaskUtil.requireNotEmpty(otpCode, "The \"otpCode\" cannot be empty");

            return ParentalService.unBindPhoneNum(obtainLoginSession().getTokenValue(), phoneNum, otpCode);
        });
    }

    /**
     * Retrieve the bound parent phone number
     * @param activity used for thread management
     * @param callback callback state
     */
    public static void retrievePhoneNum(final Activity activity,
                                        final GGPlatform.Callback<Result<BoundMobileNumberResponse>> callback) {
        // Takes no arguments to check; it needs only a valid current session.
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback,
                () -> ParentalService.retrieveBoundPhoneNumber(obtainLoginSession().getTokenValue()));
    }

    /**
     * Each call reads the current session again. An absent or invalid session throws
     * GOP_ERROR_TOKEN inside the task, before any service call.
     */
    private static GGLoginSession obtainLoginSession() throws GGException {
        GGLoginSession session = GGLoginSession.getCurrentSession();
        if (GGLoginSession.checkSessionValidity(session)) {
            return session;
        }

        throw new GGException(GGErrorCode.GOP_ERROR_TOKEN);
    }
}
