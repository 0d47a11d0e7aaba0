/*
 * Gson model of one platform's friend group.
 */
package com.zalsabex.sdk.networking.model

import com.zalsabex.sdk.networking.ULongListJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

class FriendGroup {
    @SerializedName("platform")
    var platform = 0
    @SerializedName("friends")
    var friends: List<String> = emptyList<String>()
    /**
     * uids are read through ULongListJsonAdapter into strings. Both lists stay empty when their
     * keys are absent.
     */
    @SerializedName("uids")
    @JsonAdapter(ULongListJsonAdapter::class)
    var uids: List<String> = emptyList<String>()
}
