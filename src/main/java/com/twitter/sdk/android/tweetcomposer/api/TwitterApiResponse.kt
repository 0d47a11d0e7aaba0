/*
 * Generic API reply envelope; data or errors stays null when its JSON key is missing.
 */
package com.twitter.sdk.android.tweetcomposer.api

import com.google.gson.annotations.SerializedName

class TwitterApiResponse<T> {

    @SerializedName("data")
    var data: T? = null

    @SerializedName("errors")
    var errors: List<TwitterApiError>? = null
}
