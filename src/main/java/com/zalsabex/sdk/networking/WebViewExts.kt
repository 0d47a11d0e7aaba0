package com.zalsabex.sdk.networking

import android.webkit.WebView
import bolts.Task
import com.zalsabex.sdk.helper.BBLogger
import com.zalsabex.sdk.networking.interceptor.BackupHostFinder
import java.net.InetAddress
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Loads the url, or the same url on its backup host when its own host does not resolve. onResult
 * gets false (on the UI thread) when neither can be used.
 */
fun WebView.loadUrlWithAutoSwitch(url: String, onResult: (Boolean) -> Unit) {
    Task.callInBackground { reachableUrl(url) }.continueWith({ task ->
        val target = task.result
        if (target == null) {
            onResult(false)
        } else {
            loadUrl(target)
            onResult(true)
        }
        null
    }, Task.UI_THREAD_EXECUTOR)
}

private fun reachableUrl(url: String): String? {
    val httpUrl = url.toHttpUrlOrNull() ?: return null
    if (resolves(httpUrl.host)) return url
    val backupHost = BackupHostFinder().findBackupHostName(httpUrl.host) ?: return null
    BBLogger.i("switch to backup host $backupHost")
    return if (resolves(backupHost)) httpUrl.newBuilder().host(backupHost).build().toString() else null
}

private fun resolves(host: String): Boolean = try {
    InetAddress.getAllByName(host).isNotEmpty()
} catch (e: Exception) {
    false
}
