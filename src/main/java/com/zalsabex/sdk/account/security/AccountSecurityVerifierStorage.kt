/*
 * Holds account-security state. The verifier and identity tokens are kept through
 * SynchronizedProperty with empty defaults, while swapOpenId is read from and written to
 * PreferenceHelper and is not cleared by reset.
 */
package com.zalsabex.sdk.account.security

import com.zalsabex.sdk.GGPlatform
import com.zalsabex.sdk.cache.PreferenceHelper
import com.zalsabex.sdk.helper.SynchronizedProperty

object AccountSecurityVerifierStorage {

    private const val KEY_ACCOUNT_SECURITY_OPEN_ID = "account_security_open_id"

    private val sharedPrefs =
        PreferenceHelper.getInstance(GGPlatform.getApplicationContext())

    var verifierToken: String by SynchronizedProperty(this, "")
    var identityToken: String by SynchronizedProperty(this, "")

    var swapOpenId: String
        get() = sharedPrefs.getString(KEY_ACCOUNT_SECURITY_OPEN_ID, "")
        set(value) = sharedPrefs.putString(KEY_ACCOUNT_SECURITY_OPEN_ID, value)

    fun reset() {
        // Holding the object's lock across both writes stops code that synchronizes on this object
        // from seeing only one token cleared.
        synchronized(this) {
            verifierToken = ""
            identityToken = ""
        }
    }

}
