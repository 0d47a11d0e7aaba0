/*
 * Builds one configured DataDome SDK builder from the application context at construction, then
 * routes interceptor creation, cookie reads, touch tracking and event logging through that same
 * builder.
 */
package com.zalsabex.sdk.networking

import android.app.Application
import android.view.MotionEvent
import co.datadome.sdk.DataDomeEvent
import co.datadome.sdk.DataDomeInterceptor
import co.datadome.sdk.DataDomeSDK
import co.datadome.sdk.DataDomeSDKListener
import com.zalsabex.sdk.GGPlatform

class DataDome(
    customAcceptHeader: Boolean = false,
    listener: DataDomeSDKListener? = null,
    cookie: String = ""
) {

    private val dataDomeSDK: DataDomeSDK.Builder

    fun interceptor(): DataDomeInterceptor {
        // A new interceptor is made on each call, yet every one wraps the same builder.
        return DataDomeInterceptor(GGPlatform.getApplicationContext() as Application, dataDomeSDK)
    }

    fun getCookie(): String {
        return dataDomeSDK.cookieWithAttributes
    }

    fun trackTouchEvent(event: MotionEvent) {
        this.dataDomeSDK.handleTouchEvent(event)
    }

    fun trackEvent(event: DataDomeEvent?) {
        this.dataDomeSDK.logEvent(event)
    }

    init {
        // Throws ClassCastException if GGPlatform's context is not an Application.
        val context = GGPlatform.getApplicationContext() as Application

        dataDomeSDK =
            DataDomeSDK.with(
                        context,
                        "YOUR_DATADOME_CLIENT_KEY",
                        "4.0.38"
                    )
                    .listener(listener)
                    .bypassAcceptHeader(customAcceptHeader)
                    .activateDatadomeLogger(false)
                    .backBehaviour(DataDomeSDK.BackBehaviour.GO_BACK)

        // The empty default leaves the builder's cookie as it is instead of setting a blank one.
        if (cookie.isNotEmpty()) {
            dataDomeSDK.setCookie(cookie)
        }
    }
}
