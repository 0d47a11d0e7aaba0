/*
 * Wraps the account-security bind, rebind, unbind and swap endpoints as one blocking call each.
 * Every public method turns its arguments into a map of nullable strings and passes it to
 * performRequest, which adds the root URL to the path and calls requestApi with the expected
 * response class. Private helpers map an OTPRecipient or Credential onto the request fields that
 * fit its kind and set the other fields to null. The object keeps no state, and tokens such as
 * verifierToken and identityToken come in from the caller.
 */
package com.zalsabex.sdk.account.security

import com.zalsabex.sdk.SDKConstants
import com.zalsabex.sdk.account.security.api.response.ExchangeSwapTokenResponse
import com.zalsabex.sdk.account.security.api.response.GetSecurityVerifierBindInfoResponse
import com.zalsabex.sdk.account.security.api.response.VerifySecurityVerifierIdentityResponse
import com.zalsabex.sdk.account.security.api.response.VerifySecurityVerifierOTPResponse
import com.zalsabex.sdk.account.security.api.response.VerifySecurityVerifierSwapOTPResponse
import com.zalsabex.sdk.account.security.model.Credential
import com.zalsabex.sdk.account.security.model.OTPRecipient
import com.zalsabex.sdk.helper.LocaleHelper
import com.zalsabex.sdk.networking.HttpRequestTask
import com.zalsabex.sdk.networking.requestApi
import com.zalsabex.sdk.networking.model.CommonResponse
import com.ixtefen.pay.android.exception.GGException

import java.util.Locale

internal object SecurityVerifierService {
    /**
     * Only an email recipient gives a value here. Mobile and WhatsApp recipients give null, so
     * their requests carry a null "email".
     */
    private fun getEmail(recipient: OTPRecipient) = (recipient as? OTPRecipient.EmailOTPRecipient)?.value
    /**
     * Mobile and WhatsApp recipients both fill "mobile_no". For example, a WhatsApp recipient
     * gives mobile_no = its value and email = null, and an email recipient gives null here.
     */
    private fun getMobileNum(recipient: OTPRecipient): String? {
        return (recipient as? OTPRecipient.MobileOTPRecipient
                ?: recipient as? OTPRecipient.WhatsappOTPRecipient)?.value
    }

    /**
     * Only WhatsApp recipients produce a gateway, the fixed string "whatsapp". A plain mobile
     * recipient sends mobile_no with a null gateway.
     */
    private fun getGateway(recipient: OTPRecipient) =
        (recipient as? OTPRecipient.WhatsappOTPRecipient)?.let { "whatsapp" }

    /**
     * These two helpers never both return a value for the same credential. An OTP credential fills
     * "otp" and leaves "secondary_password" null, and a Password credential does the reverse.
     */
    private fun getOtp(credential: Credential) = (credential as? Credential.OTP)?.value
    private fun getPassword(credential: Credential) = (credential as? Credential.Password)?.value

    fun getBindOTP(
        appId: String,
        region: String?,
        accessToken: String,
        locale: Locale,
        recipient: OTPRecipient
    ): CommonResponse {
        // Region is uppercased the same in every device locale, for example "sg" becomes "SG". A
        // null region stays null.
        val region = region?.uppercase(Locale.ROOT)
        // The two send_otp calls, here and in getSwapBindingOTP, are the only requests that pass
        // enableDataDome = true. Every other call uses the default false.
        return performRequest(
            url = "/game/account_security/bind:send_otp",
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken,
                "mobile_no" to getMobileNum(recipient),
                "email" to getEmail(recipient),
                "region" to region,
                "gateway" to getGateway(recipient),
                "locale" to LocaleHelper.getLocaleStringForServer(locale),
            ),
            enableDataDome = true
        )
    }

    fun verifyBindOTP(
        appId: String,
        accessToken: String,
        otp: String,
        recipient: OTPRecipient
    ): VerifySecurityVerifierOTPResponse {
        // Sends the same recipient fields as getBindOTP, including gateway, but with no region or
        // locale.
        return performRequest(
            url = "/game/account_security/bind:verify_otp",
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken,
                "otp" to otp,
                "mobile_no" to getMobileNum(recipient),
                "email" to getEmail(recipient),
                "gateway" to getGateway(recipient)
            )
        )
    }

    fun createBindRequest(
        appId: String,
        accessToken: String,
        recipient: OTPRecipient,
        verifierToken: String,
        secondaryPassword: String
    ): CommonResponse {
        // No gateway is sent here, so a WhatsApp recipient reaches the server only as its number
        // in mobile_no.
        return performRequest(
            url = "/game/account_security/bind:create_bind_request",
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken,
                "verifier_token" to verifierToken,
                "secondary_password" to secondaryPassword,
                "mobile_no" to getMobileNum(recipient),
                "email" to getEmail(recipient)
            )
        )
    }

    /**
     * This is the only request that uses GET. All other methods fall back to the POST default of
     * performRequest.
     */
    fun getBindInfo(appId: String, accessToken: String): GetSecurityVerifierBindInfoResponse {
        return performRequest(
            url = "/game/account_security/bind:get_bind_info",
            requestType = HttpRequestTask.RequestType.GET,
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken
            )
        )
    }

    /**
     * The recipient may be null. In that case mobile_no, email and gateway are all null, and only
     * the credential fields carry data.
     */
    fun verifyIdentity(
        appId: String,
        accessToken: String,
        credential: Credential,
        recipient: OTPRecipient?
    ): VerifySecurityVerifierIdentityResponse {
        return performRequest(
            url = "/game/account_security/bind:verify_identity",
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken,
                "otp" to getOtp(credential),
                "secondary_password" to getPassword(credential),
                "mobile_no" to (recipient?.let { getMobileNum(it) }),
                "email" to (recipient?.let { getEmail(it) }),
                "gateway" to (recipient?.let { getGateway(it) })
            )
        )
    }

    /**
     * The server receives identityToken and verifierToken exactly as given, with the new
     * recipient's contact fields alongside them.
     */
    fun createRebindRequest(
        appId: String,
        accessToken: String,
        identityToken: String,
        verifierToken: String,
        recipient: OTPRecipient
    ): CommonResponse {
        return performRequest(
            url = "/game/account_security/bind:create_rebind_request",
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken,
                "identity_token" to identityToken,
                "verifier_token" to verifierToken,
                "mobile_no" to getMobileNum(recipient),
                "email" to getEmail(recipient)
            )
        )
    }

    /**
     * No recipient is involved, so the request carries only the app, session and identity token
     * fields.
     */
    fun createUnbindRequest(
        appId: String,
        accessToken: String,
        identityToken: String,
    ): CommonResponse {
        return performRequest(
            url = "/game/account_security/bind:create_unbind_request",
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken,
                "identity_token" to identityToken,
            )
        )
    }

    /**
     * Sends only app_id and access_token, with no recipient or token fields.
     */
    fun cancelRequest(appId: String, accessToken: String): CommonResponse {
        return performRequest(
            url = "/game/account_security/bind:cancel_request",
            params = mapOf(
                "app_id" to appId,
                "access_token" to accessToken
            )
        )
    }

    /**
     * Unlike getBindOTP, this call sends no access_token, so it does not take a session from the
     * caller.
     */
    fun getSwapBindingOTP(
        appId: String,
        region: String?,
        locale: Locale,
        recipient: OTPRecipient
    ): CommonResponse {
        val region = region?.uppercase(Locale.ROOT)
        return performRequest(
            url = "/game/account_security/swap:send_otp",
            params = mapOf(
                "app_id" to appId,
                "region" to region,
                "mobile_no" to getMobileNum(recipient),
                "email" to getEmail(recipient),
                "locale" to LocaleHelper.getLocaleStringForServer(locale),
                "gateway" to getGateway(recipient)
            ),
            enableDataDome = true
        )
    }

    /**
     * The fields are the same as in verifyBindOTP, but without access_token.
     */
    fun verifySwapOTP(
        appId: String,
        otp: String,
        recipient: OTPRecipient
    ): VerifySecurityVerifierSwapOTPResponse {
        return performRequest(
            url = "/game/account_security/swap:verify_otp",
            params = mapOf(
                "otp" to otp,
                "mobile_no" to getMobileNum(recipient),
                "email" to getEmail(recipient),
                "gateway" to getGateway(recipient),
                "app_id" to appId
            )
        )
    }

    /**
     * This is the only call that sends open_id. Among the swap endpoints, it is also the only one
     * that sends access_token.
     */
    fun exchangeSwapToken(
        openId: String,
        accessToken: String,
        appId: String
    ): ExchangeSwapTokenResponse {
        return performRequest(
            url = "/game/account_security/swap:exchange_session",
            params = mapOf(
                "app_id" to appId,
                "open_id" to openId,
                "access_token" to accessToken
            )
        )
    }

    /**
     * The function has to be inline for T to be reified, because T::class.java is what tells
     * requestApi which response type to build. Callers pick T through their declared return type.
     */
    private inline fun <reified T : Any> performRequest(
        requestType: HttpRequestTask.RequestType = HttpRequestTask.RequestType.POST,
        url: String,
        params: Map<String, String?>,
        enableDataDome: Boolean = false,
    ): T {
        // The url parameter is shadowed by the full address. For example,
        // "/game/account_security/bind:cancel_request" becomes the root URL followed by that path.
        val url = SDKConstants.getRootUrl() + url
        return requestApi(
            requestType,
            url,
            params,
            T::class.java,
            enableDataDome,
            true
        )
    }
}
