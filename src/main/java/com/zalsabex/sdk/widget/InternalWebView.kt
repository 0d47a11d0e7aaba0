package com.zalsabex.sdk.widget

import android.content.Context
import android.webkit.WebView

/** The SDK's in-app WebView: a page (or its JS bridge) can ask its host to close it. */
class InternalWebView(context: Context) : WebView(context) {
    private var onWindowClose: (() -> Unit)? = null

    fun setOnWindowCloseListener(listener: () -> Unit) {
        onWindowClose = listener
    }

    fun closeWindow() {
        onWindowClose?.invoke()
    }
}
