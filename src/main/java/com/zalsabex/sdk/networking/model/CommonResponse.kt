/*
 * Open base model for responses that carry a result code and an error string.
 */
package com.zalsabex.sdk.networking.model

import com.ixtefen.pay.android.GGErrorCode
import com.google.gson.annotations.SerializedName

open class CommonResponse {
    @SerializedName("result")
    val code: Int = GGErrorCode.ERROR.code
    @SerializedName("error")
    var error: String = ""

    /**
     * A missing result keeps ERROR's code, so it counts as failure.
     */
    val isSuccessResponse: Boolean
        get() = (code == GGErrorCode.SUCCESS.code)
}
