/*
 * Decides whether a stored login token can be reused, refreshed or re-checked with the server, and
 * updates the session to match. inspectToken first copies guest credentials if needed, then
 * returns the token unchanged while it is inside the session's inspection interval. Otherwise a
 * token close to expiry is refreshed for its platform, any non-success falls back to server
 * inspection, and an invalid-grant error gets one more refresh. Successes go to the session cache,
 * and some failures remove the session token.
 */
@file:JvmName("GGLoginSessionInspectTokenHelper")

package com.zalsabex.sdk

import android.text.TextUtils

import com.zalsabex.sdk.cache.AccountManagerHelper
import com.zalsabex.sdk.cache.PersistentCache
import com.zalsabex.sdk.data.AuthToken
import com.zalsabex.sdk.exts.isSucceeded
import com.zalsabex.sdk.helper.Helper
import com.zalsabex.sdk.networking.ResponseErrorMapping
import com.zalsabex.sdk.networking.service.AuthService
import com.facebook.bolts.Task
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException

import java.util.concurrent.TimeUnit

import org.json.JSONObject

fun inspectToken(session: GGLoginSession, authRequest: AuthRequest): Task<AuthToken> {
    val tokenValue = session.tokenValue ?: return Task.forError(
            GGException(
                    GGErrorCode.ERROR_IN_PARAMS, "tokenValue is null"
            )
    )

    // Runs before the interval check, so guest credentials are copied even when the cached token
    // is returned with no network call.
    migrateGuestUserData(tokenValue)

    return if (stillInInspectionInterval(session, tokenValue)) {
        Task.forResult(tokenValue)
    } else {
        // Refresh first when the token expires within two days; otherwise fall back to inspection
        val refreshTokenTask = if (tokenValue.expiresIn(TimeUnit.DAYS.toSeconds(2))) {
            // A token with fewer than 172800 seconds left, or already expired, is refreshed; with
            // 100000 seconds left this branch runs.
            refreshToken(authRequest, session)
        } else {
            // A cancelled task is not succeeded, so the next step falls through to inspecting the
            // original token.
            Task.cancelled()
        }
        refreshTokenTask.continueWithTask {
            // A failed, cancelled or skipped refresh leads to server inspection of the original
            // token.
            if (it.isSucceeded) Task.forResult(it.result) else performInspectToken(tokenValue)

        }.continueWithTask {
            it.trySecondRoundRefresh(authRequest, session)

        }.continueWithTask {

            when {
                it.isSucceeded -> session.cache.putToken(it.result!!)
                it.isFaulted -> {

                    val error = it.error
                    // An expired token is dropped on any failure, but a still-valid one only for
                    // invalid-grant or session errors, so other errors keep it.
                    if (tokenValue.hasExpired)
                        session.removeToken()

                    else if (error is GGException)
                        if (error.errorCode == GGErrorCode.ACCESS_TOKEN_INVALID_GRANT || error.errorCode == GGErrorCode.ERROR_TOKEN_SESSION)
                            session.removeToken()
                }
            }
            // The task is passed on unchanged, so callers see the same success or error after the
            // session update.
            it
        }
    }
}

/**
 * Only ACCESS_TOKEN_INVALID_GRANT triggers the second refresh; successes and other errors pass
 * through.
 */
private fun Task<AuthToken>.trySecondRoundRefresh(authRequest: AuthRequest, session: GGLoginSession) = let {
    val error = it.error
    if (error is GGException && error.errorCode == GGErrorCode.ACCESS_TOKEN_INVALID_GRANT) secondRoundRefreshToken(authRequest, session)
    else it
}

private fun refreshToken(authRequest: AuthRequest, session: GGLoginSession): Task<AuthToken> {
    val loginPlatform = session.tokenValue?.loginPlatform
    // Facebook logins (and missing tokens) refresh through Facebook, Garena and guest logins through the Garena helper
    return when {

        loginPlatform == null || loginPlatform == GGLoginSession.SessionProvider.FACEBOOK.value -> refreshFacebook(authRequest, session)
        listOf(GGLoginSession.SessionProvider.GARENA.value, GGLoginSession.SessionProvider.GUEST.value).contains(loginPlatform) -> refreshGarenaOrGuestToken(session)

        else -> Task.cancelled()
    }

}


/**
 * Any non-success, including cancellation for an unlisted platform, becomes
 * ACCESS_TOKEN_INVALID_GRANT, so inspectToken removes the session token.
 */
private fun secondRoundRefreshToken(authRequest: AuthRequest, session: GGLoginSession): Task<AuthToken> {
    return refreshToken(authRequest, session).continueWithTask {
        if (!it.isSucceeded) {
            Task.forError<AuthToken>(
                    GGException(
                            GGErrorCode.ACCESS_TOKEN_INVALID_GRANT
                    )
            )
        } else {
            it
        }
    }
}

private fun performInspectToken(tokenValue: AuthToken): Task<AuthToken> {
    // The !! throws if there is no access token; only an empty string becomes an ERROR_IN_PARAMS
    // task.
    val accessToken = tokenValue.authToken!!
    if (accessToken.isEmpty()) {
        return Task.forError(
                GGException(
                        GGErrorCode.ERROR_IN_PARAMS,
                        "access token is empty"
                )
        )
    }

    // Faults become GOP_ERROR_SERVER with the original message, and cancellation becomes
    // UNKNOWN_ERROR.
    return Task.callInBackground { AuthService.inspectTokenSync(accessToken) }.continueWithTask {
        when {
            it.isFaulted -> {
                val error = it.error
                Task.forError(GGException(GGErrorCode.GOP_ERROR_SERVER, error?.message
                        ?: ""))
            }
            it.isCancelled -> {
                Task.forError(GGException(GGErrorCode.UNKNOWN_ERROR))
            }
            else -> handleInspectTokenResult(it.result!!, tokenValue)
        }
    }
}

private fun handleInspectTokenResult(result: JSONObject, tokenValue: AuthToken): Task<AuthToken> {
    val error = result.optString("error", "")
    return if (error.isNotEmpty())
        Task.forError(GGException(ResponseErrorMapping.getError(error), error))
    else
        Task.forResult(tokenValue.cloneFrom(result))
}

private val AuthToken.hasExpired: Boolean
    get() = expiryTimestamp < Helper.getTimeNow()

/**
 * With 3600 seconds left and a limit of 7200 the result is true; a negative remainder is also
 * true.
 */
private fun AuthToken.expiresIn(timeInSeconds: Long): Boolean {
    val remainingTimeInSeconds = expiryTimestamp - Helper.getTimeNow()
    if (remainingTimeInSeconds < 0) {

        return true
    }
    return remainingTimeInSeconds < timeInSeconds
}

/**
 * With an interval of 600 and now at 10000, a token last inspected at 9400 or later is reused.
 */
private fun stillInInspectionInterval(session: GGLoginSession, tokenValue: AuthToken): Boolean {

    return !session.forceInspectToken
           && (Helper.getTimeNow() - session.inspectIntervalInSeconds <= tokenValue.lastInspectTime)
}

private fun migrateGuestUserData(tokenValue: AuthToken) {
    // Needs a guest login with no guest UID in the account store, and both cached values
    // non-empty; a NumberFormatException is printed and ignored.
    if (tokenValue.loginPlatform == GGLoginSession.SessionProvider.GUEST.value && TextUtils.isEmpty(AccountManagerHelper.getInstance().guestUID)) {
        val guestUid = PersistentCache.getInstance().guestUID
        val guestPassword = PersistentCache.getInstance().guestPassword
        if (!TextUtils.isEmpty(guestUid) && !TextUtils.isEmpty(guestPassword))
            try {
                AccountManagerHelper.getInstance().putGuestInfo(guestUid, guestPassword)
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }

    }
}
