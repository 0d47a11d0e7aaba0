/*
 * Converts the error string of a CommonResponse into a GGException that carries the matching
 * GGErrorCode.
 */
package com.zalsabex.sdk.account.security

import com.zalsabex.sdk.networking.model.CommonResponse
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException

object AccountSecurityErrorFactory {

    /**
     * Matching is exact and case-sensitive, and any unlisted value falls back to the generic ERROR
     * code. Several strings share a code: mobile-used and email-used both give
     * MOBILE_OR_EMAIL_USED, unmatched email and unmatched mobile both give
     * UNMATCHED_MOBILE_OR_EMAIL, and no-first-bind and no-binding-found both give
     * BINDING_INFO_NOT_FOUND. Callers therefore cannot tell those cases apart from the code alone.
     */
    fun createException(response: CommonResponse): GGException {
        val resultCode = when (response.error) {
            "error_no_first_bind" -> GGErrorCode.BINDING_INFO_NOT_FOUND
            "error_verifier_token" -> GGErrorCode.INVALID_VERIFIER_TOKEN
            "error_identity_token" -> GGErrorCode.INVALID_IDENTITY_TOKEN
            "error_ongoing_request" -> GGErrorCode.ONGOING_REQUEST_EXISTS
            "error_account_swapped" -> GGErrorCode.ACCOUNT_SECURITY_ALREADY_SWAPPED
            "error_account_not_swapped" -> GGErrorCode.ACCOUNT_SECURITY_NOT_SWAPPED
            "error_invalid_region" -> GGErrorCode.INVALID_REGION
            "error_binded" -> GGErrorCode.USER_BOUND
            "error_unmatched_password" -> GGErrorCode.UNMATCHED_PASSWORD
            "error_params" -> GGErrorCode.ERROR_IN_PARAMS
            "error_server" -> GGErrorCode.GOP_ERROR_SERVER
            "error_invalid_mobile_no" -> GGErrorCode.INVALID_MOBILE_NUMBER
            "error_mobile_used" -> GGErrorCode.MOBILE_OR_EMAIL_USED
            "error_create_request" -> GGErrorCode.CREATE_REQUEST_FAILED
            "error_send_otp" -> GGErrorCode.SEND_OTP_FAILED
            "error_email_blacklisted" -> GGErrorCode.EMAIL_BLOCKED
            "error_email_used" -> GGErrorCode.MOBILE_OR_EMAIL_USED
            "error_no_binding_found" -> GGErrorCode.BINDING_INFO_NOT_FOUND
            "error_delete_request" -> GGErrorCode.DELETE_REQUEST_FAILED
            "error_login_fail_limit" -> GGErrorCode.ERROR_LOGIN_FAIL_LIMIT
            "error_too_many_requests" -> GGErrorCode.REQUEST_EXCEEDS_LIMIT
            "error_unmatched_email" -> GGErrorCode.UNMATCHED_MOBILE_OR_EMAIL
            "error_unmatched_mobile" -> GGErrorCode.UNMATCHED_MOBILE_OR_EMAIL
            "error_verify_otp" -> GGErrorCode.VERIFY_OTP_FAILED
            "error_app_not_configured" -> GGErrorCode.APP_NOT_CONFIGURED
            "error_token" -> GGErrorCode.ERROR_TOKEN_SESSION
            "error_unsupported_platform" -> GGErrorCode.UNSUPPORTED_API

            else -> GGErrorCode.ERROR
        }
        // Only the code is passed here, so the server's error string is not carried in the
        // exception.
        return GGException(resultCode)
    }
}
