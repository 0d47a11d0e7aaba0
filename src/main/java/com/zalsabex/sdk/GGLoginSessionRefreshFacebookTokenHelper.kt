/*
 * Refreshes a Facebook login: gets a usable Facebook access token, then exchanges it with the auth
 * service for an AuthToken. performFacebookTokenRefresh wraps the callback-based Facebook refresh
 * in a TaskCompletionSource, and exchangeFacebookToken does the same for a background exchange
 * call. If the chain faults, the current Facebook access token is cleared.
 */
package com.zalsabex.sdk

import com.zalsabex.sdk.data.AuthToken
import com.zalsabex.sdk.helper.BBLogger
import com.zalsabex.sdk.networking.service.AuthService
import com.facebook.AccessToken
import com.facebook.FacebookException
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException

internal fun refreshFacebook(authRequest: AuthRequest, session: GGLoginSession): Task<AuthToken> {
    // onSuccessTask skips the exchange when no Facebook token exists, so the result stays
    // cancelled rather than faulted and the current token is not cleared.
    return performFacebookTokenRefresh().onSuccessTask {
        exchangeFacebookToken(it.result!!, authRequest, session)
    }.continueWithTask {

        if (it.isFaulted) {
            AccessToken.setCurrentAccessToken(null)
        }
        it
    }
}


private fun performFacebookTokenRefresh(): Task<AccessToken> {
    val taskCompletion = TaskCompletionSource<AccessToken>()
    val currentAccessToken = AccessToken.getCurrentAccessToken()
    // No signed-in Facebook user gives a cancelled task; an unexpired token is used as-is without
    // contacting Facebook.
    if (currentAccessToken == null) {
        taskCompletion.setCancelled()
    } else if (!currentAccessToken.isExpired) {
        taskCompletion.setResult(currentAccessToken)
    } else {
        AccessToken.refreshCurrentAccessTokenAsync(object : AccessToken.AccessTokenRefreshCallback {
            override fun OnTokenRefreshed(accessToken: AccessToken?) {
                BBLogger.d("facebook token refreshed")
                // A refresh callback with no token still counts as a failure with
                // REFRESH_TOKEN_FAILED.
                if (accessToken == null) {
                    taskCompletion.setError(
                            GGException(
                                    GGErrorCode.REFRESH_TOKEN_FAILED, "AccessToken is null"
                            )
                    )
                } else {
                    taskCompletion.setResult(accessToken)
                }
            }

            override fun OnTokenRefreshFailed(exception: FacebookException?) {
                if (exception != null) {
                    BBLogger.d(
                            "facebook token refresh failed:" + exception.message
                    )
                }
                // The error is set even for a null exception, with an empty message, so the task
                // always completes.
                taskCompletion.setError(
                        GGException(
                                GGErrorCode.REFRESH_TOKEN_FAILED, exception?.message ?: ""
                        )
                )
            }
        })
    }
    return taskCompletion.task
}


private fun exchangeFacebookToken(token: AccessToken, authRequest: AuthRequest, session: GGLoginSession): Task<AuthToken> {
    val taskCompletion = TaskCompletionSource<AuthToken>()
    val exchangeTask: Task<AuthClient.Result> = Task.callInBackground {
        AuthService.exchangeFacebookTokenSync(
                token.token, "gop" + session.applicationId + "://auth/", session.applicationId, session.applicationKey, true, authRequest.loginScenario
        )
    }
    // The outcome travels through taskCompletion, so this lambda's null return and the
    // continueWith task are not used.
    exchangeTask.continueWith { task ->
        when {
            task.isFaulted -> taskCompletion.setError(task.error)
            task.isCancelled -> taskCompletion.setError(
                    GGException(
                            GGErrorCode.UNKNOWN_ERROR
                    )
            )
            else -> {
                val result = task.result
                // A response without a token becomes an error built from the server's error code
                // and message.
                if (result!!.token != null) {
                    taskCompletion.setResult(result.token)
                } else {
                    taskCompletion.setError(
                            GGException(
                                    GGErrorCode.getErrorFromCode(result.errorCode), result.errorMessage
                            )
                    )
                }

            }
        }
        null
    }
    return taskCompletion.task
}
