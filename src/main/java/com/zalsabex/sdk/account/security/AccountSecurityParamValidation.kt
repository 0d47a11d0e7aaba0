/*
 * Checks account-security inputs before they are used and throws a GGException with
 * ERROR_IN_PARAMS and a fixed message on the first failed check. Every check except the recipient
 * type goes through requireNotEmpty, so null and empty strings fail but whitespace-only strings
 * pass.
 */
package com.zalsabex.sdk.account.security

import com.zalsabex.sdk.account.security.model.Credential
import com.zalsabex.sdk.account.security.model.OTPRecipient
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException
import kotlin.reflect.KClass

internal object AccountSecurityParamValidation {
    private const val INVALID_OTP_MESSAGE = "OTP cannot be empty"
    private const val INVALID_RECIPIENT_DATA = "OTPRecipient data cannot be empty"
    private const val INVALID_CREDENTIAL_DATA = "Credential data cannot be empty"
    private const val INVALID_VERIFIER_TOKEN =
        "Verification data not found. Please verify current account by OTP"
    private const val INVALID_IDENTITY_TOKEN =
        "Identity data not found. Please verify current account by OTP"
    private const val INVALID_SECONDARY_PASSWORD = "Secondary password cannot be empty"

    /**
     * The default empty message is never used here, because every caller passes its own text.
     */
    private fun requireNotEmpty(str: String?, message: String = "") {
        if (str.isNullOrEmpty()) {
            throw GGException(GGErrorCode.ERROR_IN_PARAMS, message)
        }
    }

    fun verifyOTP(otp: String) {
        requireNotEmpty(otp, INVALID_OTP_MESSAGE)
    }

    /**
     * The value check runs before the type check, so an empty value of an unlisted type reports
     * the empty-data message.
     */
    fun validateRecipient(
        recipient: OTPRecipient,
        requiredRecipientTypes: List<KClass<out OTPRecipient>> = listOf(
            OTPRecipient.WhatsappOTPRecipient::class,
            OTPRecipient.MobileOTPRecipient::class,
            OTPRecipient.EmailOTPRecipient::class
        )
    ) {
        requireNotEmpty(recipient.value, INVALID_RECIPIENT_DATA)
        // This compares the exact runtime class, so a subclass of a listed type is rejected.
        // Callers can narrow the list; for example, passing only the email class rejects a mobile
        // recipient.
        if (requiredRecipientTypes.contains(recipient::class).not()) {
            throw GGException(GGErrorCode.ERROR_IN_PARAMS, "Invalid recipient type")
        }
    }

    fun validateCredential(credential: Credential) {
        requireNotEmpty(credential.value, INVALID_CREDENTIAL_DATA)
    }

    fun validateVerifierToken(content: String) {
        requireNotEmpty(content, INVALID_VERIFIER_TOKEN)
    }

    fun validateIdentityToken(content: String) {
        requireNotEmpty(content, INVALID_IDENTITY_TOKEN)
    }

    fun validateSecondaryPassword(content: String) {
        requireNotEmpty(content, INVALID_SECONDARY_PASSWORD)
    }

    /**
     * These nullable checks accept null and reject it in the same way as an empty string.
     */
    fun validateOpenId(openId: String?) {
        requireNotEmpty(openId, "Invalid openId")
    }

    fun validateAppId(appId: String?) {
        requireNotEmpty(appId, "Invalid appId")
    }

    fun validateAccessToken(accessToken: String?) {
        requireNotEmpty(accessToken, "Access token cannot be empty")
    }

}
