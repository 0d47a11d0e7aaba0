/*
 * Serves as the JavaScript bridge for the registration form page. The page reads the requirement
 * JSON through getRequirement and reports its result through onExit, which passes that result to
 * the Kotlin callback and then closes the web view.
 */
package com.zalsabex.sdk.registration

import android.webkit.JavascriptInterface

import com.zalsabex.sdk.widget.InternalWebView
import com.zalsabex.sdk.widget.JsCallback
import com.zalsabex.sdk.widget.JsInterface
import com.facebook.bolts.Task

internal class RegistrationFormJsInterface(private val webView: InternalWebView, private val requirementJson: String, private val callback: (RegistrationFormWebDialog.UserInteractionResult) -> Unit) : JsInterface {
    override val name: String
        get() = "msdkRegistrationForm"

    @JavascriptInterface
    fun getRequirement(messageId: String, callbackFunctionName: String) {
        // messageId and the callback name are handed back so the page can match this reply to its
        // request.
        JsCallback(webView, callbackFunctionName, messageId).onResult(requirementJson)
    }

    @JavascriptInterface
    fun onExit(hasSkipped: Boolean, hasIdentified: Boolean, errorMsg: String) {
        val userInteractionResult = RegistrationFormWebDialog.UserInteractionResult(hasSkipped, hasIdentified, errorMsg)
        // JavascriptInterface methods are not called on the UI thread, so this work is posted
        // there. The callback runs before the window closes.
        Task.UI_THREAD_EXECUTOR.execute {
            callback(userInteractionResult)
            webView.closeWindow()
        }
    }
}
