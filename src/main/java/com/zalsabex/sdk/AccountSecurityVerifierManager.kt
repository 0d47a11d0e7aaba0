/*
 * Gives Java and Kotlin callers static entry points for binding, rebinding and unbinding an
 * account security verifier, checking identity and swapping accounts, and each one hands its
 * arguments straight to SecurityVerifierController. Results are never returned directly; they
 * arrive later through the callback passed in. Only the two OTP request methods change an
 * argument, filling a missing locale from LocaleHelper. Only the swap completion wraps its
 * callback, so it can clear the login session after an error has been reported.
 */
package com.zalsabex.sdk

import android.app.Activity

import com.zalsabex.sdk.account.security.SecurityVerifierController
import com.zalsabex.sdk.account.security.model.Credential
import com.zalsabex.sdk.account.security.model.OTPRecipient
import com.zalsabex.sdk.account.security.model.SecurityVerifierBindInfo
import com.zalsabex.sdk.account.security.model.SwapTokenInfo
import com.zalsabex.sdk.helper.LocaleHelper
import com.ixtefen.android.model.Result

import java.util.Locale

object AccountSecurityVerifierManager {

    @JvmStatic
    fun getBindInfo(activity: Activity, callback: GGPlatform.Callback<Result<SecurityVerifierBindInfo>>) {
        SecurityVerifierController.getBindInfo(activity, callback)
    }

    @JvmStatic
    @JvmOverloads
    fun getBindAccountOTP(
            activity: Activity,
            region: String = "",
            locale: Locale? = null,
            recipient: OTPRecipient,
            callback: GGPlatform.Callback<Result<String>>
    ) {
        // A null locale becomes LocaleHelper.getDefaultLocale(); if that is also null, the !!
        // throws NullPointerException before the controller is reached. An empty region is passed
        // on unchanged.
        SecurityVerifierController.getBindAccountOTP(activity, region, locale
                ?: LocaleHelper.getDefaultLocale()!!, recipient, callback)
    }

    @JvmStatic
    fun verifyBindAccountOTP(
            activity: Activity,
            otp: String,
            recipient: OTPRecipient,
            callback: GGPlatform.Callback<Result<String>>
    ) {
        SecurityVerifierController.verifyBindAccountOTP(activity, otp, recipient, callback)
    }

    @JvmStatic
    fun createBindRequest(
            activity: Activity,
            recipient: OTPRecipient,
            secondaryPassword: String,
            callback: GGPlatform.Callback<Result<String>>
    ) {
        SecurityVerifierController.createBindRequest(
                activity, recipient, secondaryPassword, callback
        )

    }

    @JvmStatic
    fun createRebindRequest(
            activity: Activity,
            recipient: OTPRecipient,
            callback: GGPlatform.Callback<Result<String>>
    ) {
        SecurityVerifierController.createRebindRequest(activity, recipient, callback)
    }

    @JvmStatic
    fun createUnbindRequest(activity: Activity, callback: GGPlatform.Callback<Result<String>>) {
        SecurityVerifierController.createUnbindRequest(activity, callback)
    }

    @JvmStatic
    fun verifyIdentityByOTP(
            activity: Activity,
            credential: Credential.OTP,
            recipient: OTPRecipient,
            callback: GGPlatform.Callback<Result<String>>
    ) {
        SecurityVerifierController.verifyIdentityByOTP(
                activity, credential, recipient, callback
        )
    }

    @JvmStatic
    fun verifyIdentityByPassword(
            activity: Activity,
            credential: Credential.Password,
            callback: GGPlatform.Callback<Result<String>>
    ) {
        SecurityVerifierController.verifyIdentityByPassword(activity, credential, callback)
    }

    @JvmStatic
    fun cancelRequest(activity: Activity, callback: GGPlatform.Callback<Result<String>>) {
        SecurityVerifierController.cancelRequest(activity, callback)
    }


    /**
     * Same overload set and locale fallback as getBindAccountOTP, but routed to the controller's
     * swap flow.
     */
    @JvmStatic
    @JvmOverloads
    fun getSwapAccountOTP(
            activity: Activity,
            region: String = "",
            locale: Locale? = null,
            recipient: OTPRecipient,
            callback: GGPlatform.Callback<Result<String>>
    ) {
        SecurityVerifierController.getSwapAccountOTP(activity, region, locale
                ?: LocaleHelper.getDefaultLocale()!!, recipient, callback)
    }

    /**
     * Unlike the other verify calls, success here yields a SwapTokenInfo rather than a String.
     */
    @JvmStatic
    fun verifySwapOTP(
            activity: Activity,
            otp: String,
            recipient: OTPRecipient,
            callback: GGPlatform.Callback<Result<SwapTokenInfo>>
    ) {
        SecurityVerifierController.verifySwapOTP(activity, otp, recipient, callback)
    }

    @JvmStatic
    fun onSwapComplete(activity: Activity, callback: GGLoginSession.SessionCallback) {
        // The caller's callback always runs first with the exchanged session and error, whatever
        // the outcome.
        SecurityVerifierController.exchangeSwapToken(
                activity
        ) { session: GGLoginSession, error: GGError? ->
            callback.onSessionProcessed(
                    session, error
            )
            // The session is cleared only after the caller has seen it, and only when its status
            // reports an error; a successful session stays.
            if (session.sessionStatus.isError) {
                GGLoginSession.clearSessionInternal(null)
            }
        }
    }

}
