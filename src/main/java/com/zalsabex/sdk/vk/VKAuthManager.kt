/*
 * Wraps VK sign-in for one activity. setCallback stores the result receiver and builds a VK login
 * launcher, and login() starts that launcher with a fixed scope set. The launcher's lambda turns
 * success into the access token and failure into an error code, and sends both through the stored
 * callback. setCallback must run before login(); otherwise login() reports UNSUPPORTED_API.
 */
package com.zalsabex.sdk.vk

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import com.zalsabex.sdk.GGPlatform
import com.zalsabex.sdk.helper.BBLogger
import com.ixtefen.android.model.Result
import com.ixtefen.pay.android.GGErrorCode
import com.vk.api.sdk.VK
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthenticationResult
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.exceptions.VKAuthException

class VKAuthManager(private val activity: AppCompatActivity) {

    /**
     * Read when a VK result arrives, not when the launcher is built, so the most recently set
     * callback receives it.
     */
    private var callback: GGPlatform.Callback<Result<VKAccessToken>>? = null

    private var launcher: ActivityResultLauncher<Collection<VKScope>>? = null

    fun setCallback(callback: GGPlatform.Callback<Result<VKAccessToken>>) {
        this.callback = callback
        buildLauncher(activity)
    }

    private fun buildLauncher(activity: ComponentActivity) {
        // Every setCallback call replaces the previous launcher with a new one.
        launcher = VK.login(activity) { result: VKAuthenticationResult ->
            when (result) {
                is VKAuthenticationResult.Success -> {
                    callback?.onPluginResult(Result.success(result.token))
                }
                is VKAuthenticationResult.Failed -> {
                    // A cancel maps to USER_CANCELLED and any other failure maps to LOGIN_FAILED,
                    // each carrying the exception's localized message.
                    callback?.onPluginResult(
                        Result.failure(
                            if (result.exception.isCanceled())
                                GGErrorCode.USER_CANCELLED
                            else
                                GGErrorCode.LOGIN_FAILED,
                            result.exception.localizedMessage
                        )
                    )
                }
            }
        }
    }

    // Treats an explicit cancel flag or an auth error mentioning "cancel" as a user cancellation
    private fun VKAuthException.isCanceled(): Boolean =
        isCanceled || authError?.contains("cancel", true) == true

    fun login() {
        BBLogger.d("Start VK login")
        val vkLauncher = launcher
        if (vkLauncher != null) {
            vkLauncher.launch(DEFAULT_SCOPE)
        } else {
            // Reached when setCallback was never called, so no launcher exists and no callback is
            // stored; this branch then does nothing.
            callback?.onPluginResult(
                Result.failure(
                    GGErrorCode.UNSUPPORTED_API,
                    "vk launcher is not found"
                )
            )
        }

    }

    companion object {
        private val DEFAULT_SCOPE =
            setOf(VKScope.WALL, VKScope.PHOTOS, VKScope.FRIENDS, VKScope.OFFLINE, VKScope.VIDEO)
    }
}
