package com.zalsabex.sdk.widget

import android.content.Context
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * The SDK's WebView for its web dialogs: a page's window.close(), or closeWindow() from native code,
 * tells the window-close listener.
 */
class InternalWebView(context: Context) : WebView(context) {

    private var onWindowClose: (() -> Unit)? = null

    init {
        webChromeClient = object : WebChromeClient() {
            override fun onCloseWindow(window: WebView?) {
                closeWindow()
            }
        }
    }

    fun setOnWindowCloseListener(listener: () -> Unit) {
        onWindowClose = listener
    }

    fun closeWindow() {
        onWindowClose?.invoke()
    }
}
