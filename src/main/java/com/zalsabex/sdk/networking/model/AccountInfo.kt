/*
 * Gson model of an account's profile, which maps the JSON key nickname onto nickName.
 */
package com.zalsabex.sdk.networking.model

import com.google.gson.annotations.SerializedName

data class AccountInfo(
    @SerializedName("gender") val gender: Int,
    @SerializedName("nickname") val nickName: String,
    @SerializedName("email") val email: String,
    @SerializedName("icon") val icon: String
)
