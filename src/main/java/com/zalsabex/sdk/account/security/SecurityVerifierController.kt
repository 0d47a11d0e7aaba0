/*
 * Runs the account-security flows: requesting and verifying bind OTPs, creating bind, rebind and
 * unbind requests, verifying identity, cancelling, and swapping to another account. Every public
 * method except exchangeSwapToken passes a block to TaskUtil.executeAsyncAndNotifyCallback
 * together with the caller's activity and callback. Steps hand tokens to one another through
 * AccountSecurityVerifierStorage. verifyBindAccountOTP stores the verifierToken that
 * createBindRequest and createRebindRequest read, the two verifyIdentity methods store the
 * identityToken that createRebindRequest and createUnbindRequest read, and verifySwapOTP stores
 * the swapOpenId that exchangeSwapToken reads. So each step must run before the one that reads its
 * token.
 */
package com.zalsabex.sdk.account.security

import android.app.Activity
import com.zalsabex.sdk.GGLoginSession
import com.zalsabex.sdk.GGPlatform
import com.zalsabex.sdk.SessionStatus
import com.zalsabex.sdk.account.security.api.response.ExchangeSwapTokenResponse
import com.zalsabex.sdk.account.security.model.Credential
import com.zalsabex.sdk.account.security.model.OTPRecipient
import com.zalsabex.sdk.account.security.model.SecurityVerifierBindInfo
import com.zalsabex.sdk.account.security.model.SwapTokenInfo
import com.zalsabex.sdk.cache.SharedPrefStorage
import com.zalsabex.sdk.exts.continueOnMain
import com.zalsabex.sdk.helper.Helper
import com.zalsabex.sdk.helper.LocaleHelper
import com.zalsabex.sdk.helper.TaskUtil
import com.zalsabex.sdk.networking.ResultCode
import com.facebook.bolts.Task
import com.ixtefen.android.model.Result
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException
import java.util.Locale

/**
 * Holds no fields of its own. All state carried between calls sits in
 * AccountSecurityVerifierStorage, so flows started at the same time read and overwrite the same
 * tokens.
 */
internal object SecurityVerifierController {

    /**
     * Asks the service to send a bind OTP to the recipient; the task's value is what
     * checkResultCode yields for the service response. The current session's access token is
     * required.
     */
    fun getBindAccountOTP(
        activity: Activity,
        region: String,
        locale: Locale,
        recipient: OTPRecipient,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.validateRecipient(recipient)
            // Email recipients send a null region. For any other recipient an empty region falls
            // back to the device country, so "" becomes LocaleHelper.getDefaultDeviceCountry()
            // while a non-empty value such as "VN" is passed through unchanged.
            val regionValue = if (recipient is OTPRecipient.EmailOTPRecipient) null else region.ifEmpty {
                LocaleHelper.getDefaultDeviceCountry()
            }
            checkResultCode(
                SecurityVerifierService.getBindOTP(
                    appId!!,
                    regionValue,
                    obtainAccessToken(),
                    locale,
                    recipient
                )
            )
        }
    }

    /**
     * Checks the bind OTP and, only when every check passes, keeps the returned verifier token for
     * the later bind or rebind request. The task then yields the fixed string "Success".
     */
    fun verifyBindAccountOTP(
        activity: Activity,
        otp: String,
        recipient: OTPRecipient,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.verifyOTP(otp)
            AccountSecurityParamValidation.validateRecipient(recipient)
            val response = SecurityVerifierService.verifyBindOTP(
                appId!!, obtainAccessToken(), otp, recipient
            )
            // The order of checks matters. A response marked successful but carrying no token is
            // rejected first. Then any error text is mapped by AccountSecurityErrorFactory. Last,
            // a non-success code is reported as a server error.
            if (response.isSuccessResponse && response.verifierToken.isEmpty()) {
                throw GGException(GGErrorCode.ERROR, "service respond empty security token")
            }
            if (response.error.isNotEmpty()) {
                throw AccountSecurityErrorFactory.createException(response)
            }
            // Reaching this check means error is empty, so the exception thrown here always
            // carries an empty message.
            if (response.code != ResultCode.SUCCESS.code){
                throw GGException(GGErrorCode.GOP_ERROR_SERVER, response.error)
            }
            AccountSecurityVerifierStorage.verifierToken = response.verifierToken
            "Success"
        }
    }

    /**
     * Sends the bind request using the verifier token saved by verifyBindAccountOTP and the
     * secondary password. Validation fails if no token was stored first.
     */
    fun createBindRequest(
        activity: Activity,
        recipient: OTPRecipient,
        secondaryPassword: String,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val verifierToken = AccountSecurityVerifierStorage.verifierToken
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.validateVerifierToken(verifierToken)
            AccountSecurityParamValidation.validateSecondaryPassword(secondaryPassword)
            AccountSecurityParamValidation.validateRecipient(recipient)
            val response = SecurityVerifierService.createBindRequest(
                appId!!,
                obtainAccessToken(),
                recipient,
                verifierToken,
                secondaryPassword
            )
            // The token is cleared only on success, which makes it single-use; after a failed
            // request it remains, so the call can be retried without a new OTP.
            if (response.isSuccessResponse)
                AccountSecurityVerifierStorage.verifierToken = ""
            checkResultCode(response)
        }
    }

    /**
     * Needs both tokens: the verifier token from verifyBindAccountOTP and the identity token from
     * a verifyIdentity call.
     */
    fun createRebindRequest(
        activity: Activity,
        recipient: OTPRecipient,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val verifierToken = AccountSecurityVerifierStorage.verifierToken
            val identityToken = AccountSecurityVerifierStorage.identityToken
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.validateRecipient(recipient)
            AccountSecurityParamValidation.validateVerifierToken(verifierToken)
            AccountSecurityParamValidation.validateIdentityToken(identityToken)
            val response = SecurityVerifierService.createRebindRequest(
                appId!!,
                obtainAccessToken(),
                identityToken,
                verifierToken,
                recipient
            )
            // A successful rebind resets the verifier storage, so both tokens must be obtained
            // again before another rebind.
            if (response.isSuccessResponse)
                AccountSecurityVerifierStorage.reset()
            checkResultCode(response)
        }
    }

    /**
     * Needs only the identity token from a prior verifyIdentity call; a successful unbind clears
     * it.
     */
    fun createUnbindRequest(
        activity: Activity,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val identityToken = AccountSecurityVerifierStorage.identityToken
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.validateIdentityToken(identityToken)
            val response = SecurityVerifierService.createUnbindRequest(
                appId!!,
                obtainAccessToken(),
                identityToken
            )
            if (response.isSuccessResponse)
                AccountSecurityVerifierStorage.identityToken = ""
            checkResultCode(response)
        }
    }

    /**
     * Unlike the other request methods, this does not use checkResultCode. A successful response
     * becomes a SecurityVerifierBindInfo, and anything else is thrown through the error factory.
     */
    fun getBindInfo(
        activity: Activity,
        callback: GGPlatform.Callback<Result<SecurityVerifierBindInfo>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            val response = SecurityVerifierService.getBindInfo(appId!!, obtainAccessToken())
            if (response.isSuccessResponse) {
                SecurityVerifierBindInfo(response)
            } else {
                throw AccountSecurityErrorFactory.createException(response)
            }
        }
    }

    /**
     * Verifies identity with an OTP credential sent to the recipient; on success the identity
     * token is saved for rebind or unbind.
     */
    fun verifyIdentityByOTP(
        activity: Activity,
        credential: Credential.OTP,
        recipient: OTPRecipient,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.validateCredential(credential)
            AccountSecurityParamValidation.validateRecipient(recipient)
            val response = SecurityVerifierService.verifyIdentity(
                appId!!,
                obtainAccessToken(),
                credential,
                recipient
            )
            if (response.isSuccessResponse) {
                // The token is stored before checkResultCode runs, based only on
                // isSuccessResponse.
                AccountSecurityVerifierStorage.identityToken = response.identityToken
            }
            checkResultCode(response)
        }
    }

    /**
     * Same as verifyIdentityByOTP but with a password credential, so the service is called with a
     * null recipient.
     */
    fun verifyIdentityByPassword(
        activity: Activity,
        credential: Credential.Password,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.validateCredential(credential)
            val response = SecurityVerifierService.verifyIdentity(
                appId!!,
                obtainAccessToken(),
                credential,
                null
            )
            if (response.isSuccessResponse) {
                AccountSecurityVerifierStorage.identityToken = response.identityToken
            }
            checkResultCode(response)
        }
    }

    /**
     * Cancels an ongoing request.
     */
    fun cancelRequest(
        activity: Activity,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        // Only the app id and access token are sent, so whatever the server treats as the pending
        // request for this account is what gets cancelled.
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            val response = SecurityVerifierService.cancelRequest(appId!!, obtainAccessToken())
            checkResultCode(response)
        }
    }

    /**
     * Gets a one-time password for swapping the account.
     */
    fun getSwapAccountOTP(
        activity: Activity,
        region: String,
        locale: Locale,
        recipient: OTPRecipient,
        callback: GGPlatform.Callback<Result<String>>
    ) {
        // Unlike getBindAccountOTP, no access token is sent and obtainAccessToken is never called,
        // so this works without a valid current session. The region fallback matches
        // getBindAccountOTP.
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            AccountSecurityParamValidation.validateAppId(appId)
            AccountSecurityParamValidation.validateRecipient(recipient)
            val regionValue = if (recipient is OTPRecipient.EmailOTPRecipient) null else region.ifEmpty {
                LocaleHelper.getDefaultDeviceCountry()
            }
            checkResultCode(
                SecurityVerifierService.getSwapBindingOTP(
                    appId!!,
                    regionValue,
                    locale,
                    recipient
                )
            )
        }
    }

    /**
     * Verifies the swap OTP. On success the returned open_id is stored, to be used later by
     * [exchangeSwapToken].
     */
    fun verifySwapOTP(
        activity: Activity,
        otp: String,
        recipient: OTPRecipient,
        callback: GGPlatform.Callback<Result<SwapTokenInfo>>
    ) {
        TaskUtil.executeAsyncAndNotifyCallback(activity, callback) {
            val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
            // Validation here checks the OTP and recipient before the app id. Like
            // getSwapAccountOTP, it needs no current session.
            AccountSecurityParamValidation.verifyOTP(otp)
            AccountSecurityParamValidation.validateRecipient(recipient)
            AccountSecurityParamValidation.validateAppId(appId)
            val response = SecurityVerifierService.verifySwapOTP(
                appId!!,
                otp,
                recipient
            )
            if (response.isSuccessResponse) {
                val info = SwapTokenInfo(response)
                AccountSecurityVerifierStorage.swapOpenId = info.openId
                info
            } else {
                throw AccountSecurityErrorFactory.createException(response)
            }
        }
    }

    /**
     * Restores the swap session and exchanges its token on a background task; the outcome is
     * handled on the main thread. Any failure reaches callback as a CLOSED_WITH_ERROR session. On
     * success the new token is persisted, the swap state is cleared, and a login is run.
     */
    fun exchangeSwapToken(
        activity: Activity,
        callback: GGLoginSession.SessionCallback
    ) {
        val session = GGPlatform.restoreSwapSession()
        exchangeSwapTokenAsync(session).continueOnMain { task ->
            if (task.isFaulted || task.isCancelled) {
                // Errors that are not GGException, such as a network failure, are wrapped as
                // GOP_ERROR_SERVER with their message, or "" when the message is null.
                val ggException = task.error as? GGException ?: GGException(
                    GGErrorCode.GOP_ERROR_SERVER, task.error?.message ?: ""
                )
                callback.onSessionProcessed(
                    (session ?: GGLoginSession.Builder().build()).apply {
                        setSessionStatusAndError(
                            SessionStatus.CLOSED_WITH_ERROR, ggException.errorCode.code
                        )
                    }, task.error
                )
            } else {
                val response = task.result!!
                if (response.error.isNotEmpty()) {
                    val exception = AccountSecurityErrorFactory.createException(response)
                    // A token-session error drops the current swap session and its cache, so a
                    // later exchange cannot reuse the rejected token.
                    if (exception.errorCode == GGErrorCode.ERROR_TOKEN_SESSION) {
                        GGLoginSession.setCurrentSwapSession(null)
                        session.invalidateCache()
                    }
                    callback.onSessionProcessed(
                        GGLoginSession.Builder().build().setSessionStatusAndError(
                            SessionStatus.CLOSED_WITH_ERROR, exception.errorCode.code
                        ), exception
                    )
                } else {
                    // The !! holds because exchangeSwapTokenAsync returns a faulted task for a
                    // null session, so this branch is reached only with a restored one.
                    val token = response.toAuthToken(session!!)
                    SharedPrefStorage.create().putToken(token)
                    // Invalidate Swap token
                    session.invalidateCache()
                    AccountSecurityVerifierStorage.swapOpenId = ""
                    // Login runs only when getLastLoginSession returns true. Otherwise the caller
                    // gets LOGIN_FAILED with a null error, even though the token has already been
                    // stored.
                    if (GGPlatform.getLastLoginSession(activity)) {
                        GGPlatform.login(activity, callback)
                    } else {
                        callback.onSessionProcessed(
                            GGLoginSession.Builder().build().setSessionStatusAndError(
                                SessionStatus.CLOSED_WITH_ERROR, GGErrorCode.LOGIN_FAILED.code
                            ), null
                        )
                    }
                }
            }
        }
    }

    /**
     * Checks the preconditions in a fixed order: null session, empty auth token, empty swap open
     * id, then null or empty app id. The first one that fails becomes an already-faulted Task, so
     * callers handle it exactly like a network failure. Only when all four pass does the exchange
     * run via Task.callInBackground.
     */
    private fun exchangeSwapTokenAsync(session: GGLoginSession?): Task<ExchangeSwapTokenResponse> {
        session ?: return Task.forError(
            GGException(
                GGErrorCode.ERROR_TOKEN_SESSION, "swap session doesn\'t exist"
            )
        )
        val authToken = session.tokenValue?.authToken
        val openId = AccountSecurityVerifierStorage.swapOpenId
        val appId = Helper.getMetaDataAppId(GGPlatform.getApplicationContext())
        return when {
            authToken.isNullOrEmpty() -> Task.forError(
                GGException(
                    GGErrorCode.ERROR_TOKEN_SESSION, "invalid access token"
                )
            )
            openId.isEmpty() -> Task.forError(
                GGException(
                    GGErrorCode.ERROR_IN_PARAMS, "invalid swap OpenID"
                )
            )
            appId.isNullOrEmpty() -> Task.forError(GGException(GGErrorCode.ERROR_IN_PARAMS, "invalid AppID"))
            else -> Task.callInBackground {
                SecurityVerifierService.exchangeSwapToken(openId, authToken, appId)
            }
        }
    }

    /**
     * If user is logged in, access token will be returned. Otherwise [GGException] will be thrown.
     */
    private fun obtainAccessToken(): String {
        // Callers evaluate this as an argument after their validate calls, so parameter errors are
        // reported before a missing or invalid session. The !! on tokenValue relies on
        // checkSessionValidity having passed.
        val session = GGLoginSession.getCurrentSession()
        if (!GGLoginSession.checkSessionValidity(session)) {
            throw GGException(GGErrorCode.GOP_ERROR_TOKEN)
        }
        return session.tokenValue!!.authToken
    }
}
