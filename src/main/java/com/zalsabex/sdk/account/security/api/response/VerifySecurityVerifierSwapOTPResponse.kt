/*
 * Swap OTP verification reply holding the swap token and its open id; SwapTokenInfo copies both
 * fields.
 */
package com.zalsabex.sdk.account.security.api.response

import com.zalsabex.sdk.networking.model.CommonResponse
import com.google.gson.annotations.SerializedName

internal class VerifySecurityVerifierSwapOTPResponse : CommonResponse() {

    @SerializedName("swap_token")
    val token = ""

    @SerializedName("open_id")
    val openId = ""

}
