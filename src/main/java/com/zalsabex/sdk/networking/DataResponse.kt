/*
 * Gson envelope for replies: each field maps to a JSON key and keeps its initial value when that
 * key is missing.
 */
package com.zalsabex.sdk.networking

import com.google.gson.annotations.SerializedName

open class DataResponse<T> {
    @SerializedName("code")
    @ResponseCode
    var code: Int = -1000

    @SerializedName("error")
    var error: String = ""

    @SerializedName("error_detail")
    open var errorDetail: String = ""

    @SerializedName("data")
    var data: T? = null
}
