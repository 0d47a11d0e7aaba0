/*
 * Processing status from an upload response; state stays UNKNOWN when the JSON omits it, and Gson
 * can store strings outside MediaUploadState.
 */
package com.twitter.sdk.android.tweetcomposer.api

import com.google.gson.annotations.SerializedName

class MediaUploadProcessingInfo {

    @MediaUploadState
    @SerializedName("state")
    var state: String = MediaUploadState.UNKNOWN

    @SerializedName("check_after_secs")
    var checkAfterSecs: Long = 0L

    @SerializedName("progress_percent")
    var progressPercent: Int = 0

}
