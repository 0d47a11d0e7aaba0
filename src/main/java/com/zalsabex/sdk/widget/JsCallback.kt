/*
 * Builds a JavaScript call that hands a message id and a result to a named page function, then
 * runs it in the WebView on the UI thread. Values go through the shared Gson instance, and the
 * call is wrapped in a host check set earlier by hostWhiteList.
 */
package com.zalsabex.sdk.widget

import android.webkit.ValueCallback
import android.webkit.WebView
import com.zalsabex.sdk.networking.HttpRequestTask
import com.facebook.bolts.Task

class JsCallback(
    private val webViewCore: WebView,
    private val callbackFunctionName: String,
    private val messageId: String
) {

    /**
     * Guard that lets the call run on any host until hostWhiteList replaces it.
     */
    private var condition = "true"
    private fun messageIdPart(): String {
        // JSON encoding yields a valid, fully escaped JS string literal
        return HttpRequestTask.GLOBAL_GSON.toJson(messageId)
    }

    private fun resultPart(result: Any?): String {
        return when (result) {
            is String -> {
                // JSON encoding yields a valid, fully escaped JS string literal
                HttpRequestTask.GLOBAL_GSON.toJson(result)
            }
            is Number, is Boolean -> result.toString()
            else -> {
                // Objects become JSON text that is then encoded again, so a map {a=1} reaches the
                // page as the string "{\"a\":1}".
                val stringResult = HttpRequestTask.GLOBAL_GSON.toJson(result)
                HttpRequestTask.GLOBAL_GSON.toJson(stringResult)
            }
        }
    }

    fun hostWhiteList(vararg whiteListUrl: String): JsCallback {
        // An empty call keeps the previous condition.
        if (whiteListUrl.isNotEmpty()) {
            condition = whiteListUrl.joinToString(" || ") {
                // Quotes are escaped because each host sits inside a single-quoted JS literal.
                val host = it.replace("'", "\\'")
                "window.location.host === '$host' || window.location.host.endsWith('.$host')"
            }
        }
        return this
    }

    fun onResult(result: Any, resultCallback: ValueCallback<String>? = null) {
        if (callbackFunctionName.isEmpty()) {
            // no op
            return
        }

        val resultStr = resultPart(result)
        val messageIdStr = messageIdPart()

        val script = """
            if ($condition) {
                $callbackFunctionName($messageIdStr, $resultStr);
            }
        """.trimIndent()
        // evaluateJavascript must run on the UI thread, so onResult returns before the script
        // runs.
        Task.call({
            webViewCore.evaluateJavascript(script, resultCallback)
        }, Task.UI_THREAD_EXECUTOR)
    }

}
