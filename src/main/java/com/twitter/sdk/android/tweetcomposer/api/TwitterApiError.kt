/*
 * One error entry from an API response, filled by Gson; absent fields stay empty strings and
 * status stays 0.
 */
package com.twitter.sdk.android.tweetcomposer.api

import com.google.gson.annotations.SerializedName

class TwitterApiError {

    @SerializedName("detail")
    var detail: String = ""

    @SerializedName("type")
    var type: String = ""

    @SerializedName("title")
    var title: String = ""

    @SerializedName("status")
    var status: Int = 0

}
