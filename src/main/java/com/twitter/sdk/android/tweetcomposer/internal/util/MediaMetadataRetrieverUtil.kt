package com.twitter.sdk.android.tweetcomposer.internal.util

import android.media.MediaMetadataRetriever
import android.os.Build

import com.zalsabex.sdk.helper.BBLogger

import kotlin.jvm.JvmStatic

class MediaMetadataRetrieverUtil {

    companion object {

        /**
         * Runs [block] with [retriever] and releases it afterwards. Below API 29 the retriever
         * is not AutoCloseable, so it is released manually and failures are logged and yield null.
         */
        @JvmStatic
        fun <R> use(retriever: MediaMetadataRetriever, block: (MediaMetadataRetriever) -> R): R? {
            return if (Build.VERSION.SDK_INT < 29) {
                try {
                    block(retriever)
                } catch (e: Exception) {
                    BBLogger.e(e)
                    // This null cannot be told apart from a block that returned null itself.
                    null
                } finally {
                    retriever.release()
                }
            } else {
                // On API 29 and above, exceptions from block reach the caller instead of being
                // logged and turned into null.
                retriever.use {
                    block(retriever)
                }
            }
        }
    }
}
