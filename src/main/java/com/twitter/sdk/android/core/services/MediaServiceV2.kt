/*
 * Declares the Retrofit endpoints for chunked media upload and tweet posting, plus companion
 * extension functions that run each call synchronously and return a Result. An upload goes
 * initialize, then one append per segment using the id from initialize, then finalize, then status
 * checks while processing continues. The extensions live in the companion, so callers reach them
 * inside with(MediaServiceV2) and never handle Call or Response themselves.
 */
package com.twitter.sdk.android.core.services

import com.twitter.sdk.android.core.TwitterApiException
import com.twitter.sdk.android.core.models.PostTweetResponse
import com.twitter.sdk.android.core.models.TweetContent
import com.twitter.sdk.android.tweetcomposer.api.MediaInitializeRequest
import com.twitter.sdk.android.tweetcomposer.api.MediaUploadData
import com.twitter.sdk.android.tweetcomposer.api.TwitterApiResponse
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface MediaServiceV2 {

    @POST("/2/media/upload/initialize")
    fun initMedia(
        @Body request: MediaInitializeRequest
    ): Call<TwitterApiResponse<MediaUploadData>>

    /**
     * The segment index is sent as its own multipart part holding the index as text, as built by
     * appendMediaUpload.
     */
    @Multipart
    @POST("/2/media/upload/{id}/append")
    fun appendMedia(
        @Path("id") mediaId: String,
        @Part("media") media: RequestBody,
        @Part("segment_index") segmentIndex: RequestBody
    ): Call<Unit>

    @POST("/2/media/upload/{id}/finalize")
    fun finalizeMedia(
        @Path("id") mediaId: String
    ): Call<TwitterApiResponse<MediaUploadData>>

    /**
     * This uses the base upload path with a command query, which defaults to STATUS, so callers
     * pass only media_id by name.
     */
    @GET("/2/media/upload")
    fun checkMediaStatus(
        @Query("command") command: String = COMMAND_STATUS,
        @Query("media_id") mediaId: String
    ): Call<TwitterApiResponse<MediaUploadData>>

    @POST("/2/tweets")
    fun postTweet(
        @Body tweet: TweetContent
    ): Call<TwitterApiResponse<PostTweetResponse>>

    companion object {
        private const val MEDIA_UPLOAD = "/2/media/upload"

        private const val COMMAND_STATUS = "STATUS"

        // Blocks on Call.execute and turns every outcome into a Result: a non-2xx status, a null
        // body or a null value from ret each become a TwitterApiException built from the response,
        // and any thrown exception, including network errors, becomes a failure.
        private fun <T, R> Call<T>.execute(
            ret: (T) -> R
        ): Result<R> {
            return runCatching {
                val response: Response<T> = execute()

                if (!response.isSuccessful) {
                    throw TwitterApiException(response)
                }
                return@runCatching ret(response.body() ?: throw TwitterApiException(response))
                    ?: throw TwitterApiException(response)
            }
        }

        fun MediaServiceV2.initMediaUpload(
            mediaType: String,
            totalBytes: Long,
            mediaCategory: String
        ): Result<MediaUploadData> {
            return initMedia(
                MediaInitializeRequest(
                    mediaCategory = mediaCategory,
                    mediaType = mediaType,
                    totalBytes = totalBytes,
                )
            ).execute { it.data }
        }

        fun MediaServiceV2.appendMediaUpload(
            mediaId: String,
            mediaBody: RequestBody,
            segmentIndex: Int

        ): Result<Unit> {
            // toRequestBody on the index string gives a part with no media type, e.g. segment 2
            // sends the text 2.
            return appendMedia(
                mediaId,
                mediaBody,
                segmentIndex.toString().toRequestBody()
            ).execute { Unit }
        }

        fun MediaServiceV2.finalizeMediaUpload(
            mediaId: String,
        ): Result<MediaUploadData> = finalizeMedia(mediaId).execute { it.data }

        fun MediaServiceV2.checkMediaUploadStatus(
            mediaId: String,
        ): Result<MediaUploadData> {
            return checkMediaStatus(mediaId = mediaId).execute { it.data }
        }

        // Overloads the member postTweet by taking raw text and an optional media id, where null
        // gives a text-only tweet.
        fun MediaServiceV2.postTweet(text: String, mediaId: String?): Result<PostTweetResponse> {
            return postTweet(TweetContent(text, mediaId = mediaId)).execute {
                it.data
            }
        }

    }
}
