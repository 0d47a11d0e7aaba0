/*
 * Gson model of one bound account: creation time, platform number, optional profile and uid.
 */
package com.zalsabex.sdk.networking.model

import com.zalsabex.sdk.networking.ULongJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class BoundedAccount {
    @SerializedName("create_time")
    var createTime: Long = 0
    @SerializedName("platform")
    var platformType = 0
    @SerializedName("user_info")
    var accountInfo: AccountInfo? = null
    /**
     * The uid is read through ULongJsonAdapter into a String, and it stays empty when the key is
     * absent.
     */
    @SerializedName("uid")
    @JsonAdapter(ULongJsonAdapter::class)
    var uid: String = ""
}
