package com.zalsabex.sdk.account.security.model

import com.zalsabex.sdk.account.security.api.response.VerifySecurityVerifierSwapOTPResponse

/**
 * This model represents the swap token and the open id it belongs to.
 */
class SwapTokenInfo private constructor(val token: String, val openId: String) {

    /**
     * Copies the token and open id exactly as the response gives them.
     */
    internal constructor(response: VerifySecurityVerifierSwapOTPResponse) : this(response.token, response.openId)

    override fun toString(): String {
        return "SwapTokenInfo(token: $token, openId: $openId)"
    }
}
