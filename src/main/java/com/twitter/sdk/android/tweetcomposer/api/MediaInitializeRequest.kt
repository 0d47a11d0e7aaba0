/*
 * Request body for initializing a media upload; Gson maps each property to its snake_case JSON
 * key, and the category is checked only by lint.
 */
package com.twitter.sdk.android.tweetcomposer.api

import com.google.gson.annotations.SerializedName

class MediaInitializeRequest(
    @MediaCategory
    @SerializedName("media_category")
    val mediaCategory: String,

    @SerializedName("media_type")
    val mediaType: String, // MimeType

    @SerializedName("total_bytes")
    val totalBytes: Long,

    @SerializedName("additional_owners")
    val additionalOwners: List<String>? = null,
)
