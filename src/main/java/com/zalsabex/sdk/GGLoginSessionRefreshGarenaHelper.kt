/*
 * Refreshes a login session's token and returns it as a Bolts Task. A guest session whose refresh
 * data is empty, zero or expired gets a new grant using the guest uid and password kept in
 * PersistentCache. Any other session with an expired refresh token fails at once. Otherwise the
 * refresh token is exchanged on a background thread. Both network paths parse the reply with
 * AuthToken.parseExchangeResponse and turn a missing reply into NETWORK_RESPONSE_PARSE_FAIL, so
 * callers see either a token or a GGException.
 */
package com.zalsabex.sdk

import com.zalsabex.sdk.cache.PersistentCache
import com.zalsabex.sdk.data.AuthToken
import com.zalsabex.sdk.networking.ResponseErrorMapping
import com.zalsabex.sdk.networking.service.AuthService
import com.zalsabex.sdk.request.ResponseType
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException

// session provider value of guest accounts
private const val GUEST_PROVIDER_VALUE = 4

/**
 * The checks run in order: null token, guest fallback, expired refresh, then network refresh. An
 * expired guest session therefore reaches grantGuestToken rather than the expiry error below it.
 */
internal fun refreshGarenaOrGuestToken(session: GGLoginSession): Task<AuthToken> {
    val original = session.tokenValue
    return if (original == null) {
        Task.forError(GGException(GGErrorCode.ERROR_IN_PARAMS, "tokenValue is null"))
    } else if (session.sessionProvider.value == GUEST_PROVIDER_VALUE &&
        (original.refreshToken.isEmpty() ||
                original.refreshExpiryTime == 0L ||
                original.isRefreshExpiryTimeExpired)

    ) {
        grantGuestToken()
    } else if (original.isRefreshExpiryTimeExpired) {
        Task.forError(
            GGException(
                GGErrorCode.REFRESH_TOKEN_FAILED,
                "refresh token has been expired"
            )
        )
    } else {
        // The block runs synchronously off the caller's thread, and any exception thrown inside it
        // becomes the task's error.
        Task.callInBackground {
            // runCatching with getOrNull turns a thrown call and a null result into the same parse
            // failure.
            val responseData = runCatching {
                AuthService.refreshTokenSync(original.refreshToken)
            }.getOrNull()
                ?: throw GGException(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL)
            // A non-empty error field takes precedence over any token fields in the same reply.
            val error = responseData.optString("error", "")
            if (error.isNotEmpty()) {
                var errorCode = ResponseErrorMapping.getError(error)
                // An error string that maps to UNKNOWN_ERROR is reported as REFRESH_TOKEN_FAILED,
                // and the raw error text is kept as the exception message.
                errorCode = if (errorCode == GGErrorCode.UNKNOWN_ERROR) {
                    GGErrorCode.REFRESH_TOKEN_FAILED
                } else {
                    errorCode
                }
                throw GGException(errorCode, error)
            }
            // The session's own provider value is passed in, so parsing uses the same provider as
            // the session being refreshed.
            AuthToken.parseExchangeResponse(session.sessionProvider.value, responseData)
        }
    }
}

private fun grantGuestToken(): Task<AuthToken> {
    // No request is sent unless both the uid and the password were saved and are non-empty.
    val guestUID: String? = PersistentCache.getInstance().guestUID
    val guestPassword: String? = PersistentCache.getInstance().guestPassword
    if (guestUID.isNullOrEmpty() || guestPassword.isNullOrEmpty()) {
        return Task.forError(
            GGException(
                GGErrorCode.ERROR_IN_PARAMS,
                "guest account refresh token is invalid and cannot find uid or password"
            )
        )
    }
    // This turns the callback-style grant call into a Task, and each branch below completes it
    // exactly once.
    val taskCompletionSource = TaskCompletionSource<AuthToken>()

    AuthService.grantGuestToken(
        guestUID,
        guestPassword,
        ResponseType.TOKEN,
        GGPlatform.getAppId()
    ) { response ->
        if (response == null) {
            taskCompletionSource.setError(GGException(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL))
        } else if (response.optInt("code") != 0) {
            taskCompletionSource.setError(GGException(GGErrorCode.GOP_ERROR_SERVER))
        } else {
            // getJSONObject throws when data is absent or is not an object; that exception and any
            // parse exception end in onFailure.
            val result = runCatching {
                AuthToken.parseExchangeResponse(
                    GUEST_PROVIDER_VALUE,
                    response.getJSONObject("data")
                )
            }
            result.onSuccess { token ->
                taskCompletionSource.setResult(token)
            }
            result.onFailure {
                taskCompletionSource.setError(GGException(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL))
            }
        }
    }
    return taskCompletionSource.task
}
