/*
 * Defines the allowed login scenario strings. The source-retained StringDef lets lint flag any
 * other string passed to a parameter or function marked with this annotation.
 */
package com.zalsabex.sdk

import androidx.annotation.StringDef

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
@StringDef(
    LoginScenario.NORMAL,
    LoginScenario.ACCOUNT_SWAP,
    LoginScenario.GUEST_SWAP,
    LoginScenario.APP_PLATFORM_BIND,

    )
annotation class LoginScenario {
    companion object {
        const val NORMAL = "normal"
        const val ACCOUNT_SWAP = "account_swap"
        const val GUEST_SWAP = "guest_swap"
        const val APP_PLATFORM_BIND = "app_platform_bind"
    }
}
