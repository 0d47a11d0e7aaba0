/*
 * Gson model of a guest registration reply whose uid sits inside the nested data object.
 */
package com.zalsabex.sdk.networking.model

import com.zalsabex.sdk.networking.ULongJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class RegisterGuestResponse {
    @SerializedName("data")
    var data : Data = Data()
    @SerializedName("error")
    var error: String? = null

    /**
     * data starts as an empty Data, so uid is empty rather than failing when data is absent.
     */
    val uid: String
        get() = data.uid

    class Data {
        @SerializedName("uid")
        @JsonAdapter(ULongJsonAdapter::class)
        var uid: String = ""
    }
}
