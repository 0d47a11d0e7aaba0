/*
 * Turns on JavaScript for a WebView and exposes the given object to its pages under the object's
 * own name.
 */
package com.zalsabex.sdk.exts

import android.annotation.SuppressLint
import android.webkit.WebView
import com.zalsabex.sdk.widget.JsInterface

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
fun WebView.registerJsInterface(jsInterface: JsInterface) {
    settings.javaScriptEnabled = true
    addJavascriptInterface(jsInterface, jsInterface.name)
}
