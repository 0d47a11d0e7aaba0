package com.zalsabex.sdk.account.security.api

/**
 * Holds the channel values a request uses to choose how the OTP is delivered.
 */
internal object Gateway {
    /**
     * WHATSAPP as a value to instruct the request to deliver OTP via WhatsApp.
     */
    const val WHATSAPP = "whatsapp"
}
