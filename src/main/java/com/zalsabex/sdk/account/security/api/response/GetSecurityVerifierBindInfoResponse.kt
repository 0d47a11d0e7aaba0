/*
 * Carries a verifier bind-info reply; SecurityVerifierBindInfo copies these fields and treats a
 * countdown above zero as cool-down.
 */
package com.zalsabex.sdk.account.security.api.response

import com.zalsabex.sdk.networking.model.CommonResponse
import com.google.gson.annotations.SerializedName

internal class GetSecurityVerifierBindInfoResponse : CommonResponse() {

    @SerializedName("mobile")
    val mobile = ""

    @SerializedName("email")
    val email = ""

    @SerializedName("mobile_to_be")
    val mobileToBe = ""

    @SerializedName("email_to_be")
    val emailToBe = ""

    /**
     * Only Gson sets it; callers can only read it.
     */
    @SerializedName("request_exec_countdown")
    var remainingCoolDownTime = 0L
        private set
}
