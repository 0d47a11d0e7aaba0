/*
 * Helpers for VK sharing: coloring text with a fixed accent color, loading a Bitmap from a network
 * URL or a local Uri, and fetching the signed-in VK user off the main thread. The image loaders
 * log failures and return null instead of throwing. The user lookup reports only success, and does
 * so on the UI thread.
 */
package com.zalsabex.sdk.plugin.impl.vk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.webkit.URLUtil
import com.zalsabex.sdk.GGPlatform
import com.zalsabex.sdk.helper.BBLogger
import com.zalsabex.sdk.plugin.GGPluginCallback
import com.zalsabex.sdk.plugin.impl.vk.share.VKUser
import com.zalsabex.sdk.plugin.impl.vk.share.api.VKUserGetCommand
import com.facebook.bolts.Task
import com.vk.api.sdk.VK
import java.net.URL

internal fun String.highlight() =
    SpannableString(this).apply {
        // The span covers the whole string, from 0 to its length. INCLUSIVE_EXCLUSIVE stretches it
        // over text inserted at the start but not at the end.
        setSpan(ForegroundColorSpan(Color.parseColor("#0077FF")), 0, this@highlight.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }

internal val vkShareResourceColor: Int
    get() = Color.parseColor("#0077FF")

internal fun imageUriToBitmap(uri: Uri): Bitmap? {
    val urlString = uri.toString()
    // Only http and https URLs are streamed over the network; any other scheme, such as content or
    // file, goes through the content resolver instead.
    return if (URLUtil.isNetworkUrl(urlString)) {
        return runCatching { URL(urlString).openStream().use { BitmapFactory.decodeStream(it) } }
            .onFailure { BBLogger.i("failed to load $uri") }
            .getOrNull()
    } else {
        imageFileUriToBitmap(uri)
    }
}

internal fun imageFileUriToBitmap(uri: Uri): Bitmap? {
    val contentResolver = GGPlatform.getApplicationContext().contentResolver
    return runCatching {
        // ImageDecoder exists from API 28 (P), so older devices fall back to
        // MediaStore.Images.Media.getBitmap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ImageDecoder.decodeBitmap(ImageDecoder.createSource(contentResolver, uri))
        } else {
            MediaStore.Images.Media.getBitmap(contentResolver, uri)
        }
    }.onFailure { BBLogger.i("decode uri to bitmap failed, $uri") }
        .getOrNull()
}

internal fun loadUserInfo(onSuccess: GGPluginCallback<VKUser>) {
    Task.callInBackground {
        VK.executeSync(VKUserGetCommand())
    }.continueWith({
        // Faulted tasks and null results are dropped without any callback or log, so the caller is
        // never told about a failure.
        if (!it.isFaulted) {
            it.result?.apply { onSuccess.onPluginResult(this) }
        }
    }, Task.UI_THREAD_EXECUTOR)
}
