/*
 * Holds the reply to a swap-token exchange as Gson fills it from the JSON keys named in each
 * SerializedName, and converts it into an AuthToken for a login session. A key missing from the
 * reply leaves its field at the default set here.
 */
package com.zalsabex.sdk.account.security.api.response

import com.zalsabex.sdk.GGLoginSession
import com.zalsabex.sdk.data.AuthToken
import com.zalsabex.sdk.helper.Helper
import com.zalsabex.sdk.networking.ULongJsonAdapter
import com.zalsabex.sdk.networking.model.CommonResponse
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

internal class ExchangeSwapTokenResponse : CommonResponse() {
    @SerializedName("access_token")
    var accessToken = ""

    @SerializedName("expiry_time")
    var expiryTimesInSeconds = 0L

    @SerializedName("platform")
    var platform = 0

    @SerializedName("main_active_platform")
    var primaryPlatform = 0

    @SerializedName("create_time")
    var createTimestamp: Long = 0

    @SerializedName("scope")
    var scope: List<String> = listOf()

    @SerializedName("refresh_expiry_time")
    var refreshExpiryTime: Long = 0

    @SerializedName("refresh_token")
    var refreshToken: String? = null

    @JsonAdapter(ULongJsonAdapter::class)
    @SerializedName("uid")
    var uid: String = ""

    @SerializedName("open_id")
    var openId: String = ""

    /**
     * Builds the token from this reply's access token and platform plus the session's provider
     * value, then copies the remaining reply fields onto it.
     */
    fun toAuthToken(session: GGLoginSession): AuthToken {
        return AuthToken(
            accessToken,
            session.sessionProvider.value,
            platform
        ).also {
            // Through "it": inside apply, refreshToken, openId and the others would name the new
            // token's own (still empty) values instead of this response's.
            it.setRefreshToken(refreshToken)
            it.setExpiryTimestamp(expiryTimesInSeconds.toInt())
            it.setRefreshExpiryTime(refreshExpiryTime)
            it.setPrimaryPlatform(primaryPlatform)
            it.setOpenId(openId)
            // Stamped with the current time at conversion, not with createTimestamp from the
            // reply.
            it.setLastInspectTime(Helper.getTimeNow())
        }
    }
}
