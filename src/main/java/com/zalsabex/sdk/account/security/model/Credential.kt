package com.zalsabex.sdk.account.security.model

/**
 * A descriptor of a credential that is used for verification purpose.
 */
sealed class Credential(internal val value: String) {

    companion object {
        @JvmStatic
        fun otp(otp: String): OTP = OTP(otp)

        @JvmStatic
        fun password(password: String): Password = Password(password)
    }

    /**
     * The user's OTP.
     */
    class OTP(otp: String) : Credential(otp)

    /**
     * The user's secondary password.
     */
    class Password(secondaryPassword: String) : Credential(secondaryPassword)
}
