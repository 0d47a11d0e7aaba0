/*
 * Gson target for the data of an upload response; any field missing from the JSON keeps its
 * empty-string, zero or null default.
 */
package com.twitter.sdk.android.tweetcomposer.api

import com.google.gson.annotations.SerializedName

class MediaUploadData {

    @SerializedName("id")
    var mediaId: String = ""

    @SerializedName("media_key")
    var mediaKey: String = ""

    @SerializedName("size")
    var size: Long = 0L

    @SerializedName("expires_after_secs")
    var expiresAfterSecs: Long = 0L

    @SerializedName("processing_info")
    var processingInfo: MediaUploadProcessingInfo? = null

}
