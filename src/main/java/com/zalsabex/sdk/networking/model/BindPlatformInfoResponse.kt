/*
 * Gson model holding bounded_accounts as BoundedAccount objects, available_platforms as integers,
 * and an error that may be null.
 */
package com.zalsabex.sdk.networking.model

import com.google.gson.annotations.SerializedName

data class BindPlatformInfoResponse (
    @SerializedName("bounded_accounts")
    val boundedAccounts: List<BoundedAccount>,
    @SerializedName("available_platforms")
    val availablePlatforms: List<Int>,
    @SerializedName("error")
    val error: String?
)
