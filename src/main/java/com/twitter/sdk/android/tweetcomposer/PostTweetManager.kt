/*
 * Posts tweets, optionally with one image or video, by driving the MediaServiceV2 steps in a fixed
 * chain where each step calls the next only on success: initialize, append 5 MiB segments,
 * finalize, poll processing status, then post the tweet. Every call is synchronous and polling
 * sleeps the thread, so the public methods block the caller until the tweet is posted or a step
 * throws. Failures surface as the thrown exception rather than a Result, and the return value is
 * the new tweet id.
 */
package com.twitter.sdk.android.tweetcomposer

import android.content.Context
import android.net.Uri
import com.twitter.sdk.android.core.TwitterApiClient
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.services.MediaServiceV2
import com.twitter.sdk.android.tweetcomposer.api.MediaUploadData
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import java.io.BufferedInputStream
import java.io.File
import java.util.Arrays

class PostTweetManager(
    private val context: Context,
    client: TwitterApiClient
) {
    private val retrofit: MediaServiceV2 = client.mediaServiceV2

    /**
     * Rethrows a failure's exception at once, and on success hands the whole Result, not its
     * value, to run, so callers unwrap it with getOrThrow.
     */
    private fun <T, R> Result<T>.flatMap(run: (Result<T>) -> R): R {
        return if (isFailure) {
            throw exceptionOrNull() ?: TwitterException("unknown error")
        } else {
            run(this)
        }
    }

    fun postTweet(text: String): String {
        return postTweet(text, null)
    }

    /**
     * A missing id in the response becomes an empty string rather than an error.
     */
    private fun postTweet(text: String, mediaId: String?): String {
        return with(MediaServiceV2) {
            retrofit.postTweet(text, mediaId)
                .map { it.id ?: "" }
        }.flatMap { it.getOrThrow() }
    }

    fun postTweetWithImage(text: String, imageUri: String): String {
        val imageFile = File(imageUri)
        // imageUri is used as a file path; the double-bang throws a NullPointerException if
        // FileUtils finds no MIME type.
        val mimeType = FileUtils.getMimeType(imageFile)!!

        return postTweetWithMedia(
            text,
            imageFile,
            mimeType,
            "tweet_image",
            imageFile.length()
        )
    }

    fun postTweetWithVideo(text: String, videoUri: String): String {
        val videoFile = File(videoUri)
        val mimeType = FileUtils.getMimeType(videoFile)!!

        return postTweetWithMedia(
            text,
            videoFile,
            mimeType,
            "tweet_video",
            videoFile.length()
        )
    }

    /**
     * @param text the msg to post
     * @param mediaData the media data
     * @param mimeType the media type
     * @param totalBytes the total media bytes
     */
    private fun postTweetWithMedia(
        text: String,
        mediaData: File,
        mimeType: String,
        mediaCategory: String,
        totalBytes: Long,
    ): String {
        return with(MediaServiceV2) {
            retrofit.initMediaUpload(mimeType, totalBytes, mediaCategory)
        }
            .flatMap {
                appendTweetMediaUpload(
                    text,
                    mediaData,
                    it.getOrThrow().mediaId,
                    mimeType
                )
            }
    }

    /**
     * @param mediaData the media data
     * @param mediaId the id returned by init upload
     * @param mimeType the media type
     */
    private fun appendTweetMediaUpload(
        text: String,
        mediaData: File,
        mediaId: String,
        mimeType: String
    ): String {
        // Holds the result of the latest append; it stays success when the file is empty, so
        // finalize then runs with no segments.
        var call = Result.success(Unit)
        context.contentResolver.openInputStream(
            Uri.fromFile(mediaData)
        )?.use {
            val bufferedInputStream = BufferedInputStream(it)
            bufferedInputStream.use {
                // uploaded in segments of 5 MiB
                var bytes = ByteArray(5 * 1024 * 1024)
                var bytesRead: Int
                var i = 0
                // Each read fills the buffer up to 5 MiB, and a shorter read is copied down to its
                // exact length so the body sends no stale bytes, e.g. a 12 MiB file with full
                // reads sends segments 0 and 1 of 5 MiB and segment 2 of 2 MiB.
                while (bufferedInputStream.read(bytes).also { b -> bytesRead = b } != -1) {
                    bytes = when {
                        bytesRead < bytes.size -> Arrays.copyOf(bytes, bytesRead)
                        else -> bytes
                    }

                    val requestBody =
                        RequestBody.create(mimeType.toMediaTypeOrNull(), bytes, 0, bytes.size)

                    call = with(MediaServiceV2) {
                        retrofit.appendMediaUpload(mediaId, requestBody, i)
                    }

                    // Stops at the first failed segment; the flatMap below then rethrows that
                    // failure instead of finalizing.
                    if (call.isFailure) {
                        break
                    }
                    ++i
                }
            }
        } ?: throw TwitterException("Unable to open media file input stream")

        return call
            .flatMap { finalizeTweetMediaUpload(text, mediaId) }
    }

    /**
     * @param mediaId the media id
     */
    private fun finalizeTweetMediaUpload(text: String, mediaId: String): String {
        return with(MediaServiceV2) {
            retrofit.finalizeMediaUpload(mediaId)
        }
            .flatMap {
                checkTweetMediaUploadState(text, it.getOrThrow())
            }
    }

    private fun checkTweetMediaUploadState(text: String, mediaData: MediaUploadData): String {
        val mediaProcessingInfo = mediaData.processingInfo
        // A null processingInfo is treated like succeeded and posts at once; any state other than
        // failed waits checkAfterSecs, e.g. 5 gives 5000 ms, then re-queries the status and
        // repeats with the new data.
        if (mediaProcessingInfo != null &&
            mediaProcessingInfo.state != "succeeded"
        ) {
            if (mediaProcessingInfo.state == "failed") {
                throw TwitterException("upload media failed")
            }
            Thread.sleep(mediaProcessingInfo.checkAfterSecs * 1000L)
            return with(MediaServiceV2) {
                retrofit.checkMediaUploadStatus(mediaData.mediaId)
            }
                .flatMap {
                    checkTweetMediaUploadState(text, it.getOrThrow())
                }
        } else {
            return postTweet(text, mediaData.mediaId)
        }
    }

}
