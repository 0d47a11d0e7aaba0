/*
 * Gson model wrapping the friends_groups list, which stays empty if absent, and a nullable error.
 */
package com.zalsabex.sdk.networking.model

import com.google.gson.annotations.SerializedName

class GetFriendGroupsResponse {
    @SerializedName("error")
    var error: String? = null
    @SerializedName("friends_groups")
    var groups: List<FriendGroup> = emptyList<FriendGroup>()
}
