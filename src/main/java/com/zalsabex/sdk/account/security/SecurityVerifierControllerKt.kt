@file:JvmName("SecurityVerifierControllerKt")

package com.zalsabex.sdk.account.security

import com.zalsabex.sdk.networking.model.CommonResponse
import com.ixtefen.pay.android.exception.GGException

/**
 * Common handling of result from server.
 *
 * @return "Success" if the response is successful
 * @throws GGException throw if result code stands for error.
 */
@Throws(GGException::class)
internal fun checkResultCode(response: CommonResponse): String {
    // Every non-success response throws, so callers only ever receive the fixed string "Success"
    // as a return value.
    return if (response.isSuccessResponse) {
        "Success"
    } else {
        throw AccountSecurityErrorFactory.createException(response)
    }
}
