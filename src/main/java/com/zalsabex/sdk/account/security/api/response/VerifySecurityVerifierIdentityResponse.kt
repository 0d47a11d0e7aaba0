/*
 * Identity verification reply; Gson fills identityToken, which stays empty if the reply lacks that
 * key.
 */
package com.zalsabex.sdk.account.security.api.response

import com.zalsabex.sdk.networking.model.CommonResponse
import com.google.gson.annotations.SerializedName

internal class VerifySecurityVerifierIdentityResponse : CommonResponse() {

    @SerializedName("identity_token")
    val identityToken = ""
}
