package com.zalsabex.sdk.account.security.model

import com.zalsabex.sdk.account.security.api.response.GetSecurityVerifierBindInfoResponse

/**
 * This model represents the mobile, email, mobile to be and email to be for the security verifier binding info.
 * And it also tells the remaining cool down time for the current session, during which verification
 * related operations should be blocked.
 */
class SecurityVerifierBindInfo private constructor(
    val mobile: String,
    val email: String,
    val mobileToBe: String,
    val emailToBe: String,
    val remainingCoolDownTime: Long,
    val isInCoolDown: Boolean,
) {
    /**
     * isInCoolDown is true only when the countdown is positive. For example, 30 gives true, while
     * 0 or a negative value gives false. It is computed once here and does not change as time
     * passes.
     */
    internal constructor(response: GetSecurityVerifierBindInfoResponse) : this(
        response.mobile,
        response.email,
        response.mobileToBe,
        response.emailToBe,
        response.remainingCoolDownTime,
        response.remainingCoolDownTime > 0L
    )

    override fun toString(): String {
        return "SecurityVerifierBindInfo(mobile='$mobile', email='$email', mobileToBe='$mobileToBe', emailToBe='$emailToBe'" +
                ", remainingCoolDownTime=$remainingCoolDownTime, isInCoolDown=$isInCoolDown)"
    }
}
