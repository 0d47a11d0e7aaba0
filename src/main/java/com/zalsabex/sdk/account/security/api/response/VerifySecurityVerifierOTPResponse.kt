/*
 * OTP verification reply; Gson fills verifierToken, which stays empty if the reply lacks that key.
 */
package com.zalsabex.sdk.account.security.api.response

import com.zalsabex.sdk.networking.model.CommonResponse
import com.google.gson.annotations.SerializedName

internal class VerifySecurityVerifierOTPResponse : CommonResponse() {

    @SerializedName("verifier_token")
    val verifierToken = ""
}
