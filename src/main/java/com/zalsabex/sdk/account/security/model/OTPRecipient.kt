package com.zalsabex.sdk.account.security.model

/**
 * A descriptor to OTP recipient that can be used for triggering the request to send or re-send an OTP
 * through a supported channel.
 */
sealed class OTPRecipient constructor(internal val value: String) {

    /**
     * Every factory returns the base type. mobile and whatsapp take the same mobile number, so
     * only the subtype tells the delivery channel apart.
     */
    companion object {
        @JvmStatic
        fun mobile(mobileNumber: String): OTPRecipient = MobileOTPRecipient(mobileNumber)

        @JvmStatic
        fun whatsapp(mobileNumber: String): OTPRecipient = WhatsappOTPRecipient(mobileNumber)

        @JvmStatic
        fun email(emailAddress: String): OTPRecipient = EmailOTPRecipient(emailAddress)
    }

    /**
     * The OTP is to be delivered via mobile channel.
     */
    class MobileOTPRecipient(mobileNumber: String) : OTPRecipient(mobileNumber)

    /**
     * The OTP is to be delivered via WhatsApp channel.
     */
    class WhatsappOTPRecipient(mobileNum: String) : OTPRecipient(mobileNum)

    /**
     * The OTP is to be delivered via e-mail channel.
     */
    class EmailOTPRecipient(emailAddress: String) : OTPRecipient(emailAddress)
}
