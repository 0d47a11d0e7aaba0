/*
 * Rebuilds each outgoing request so that its User-Agent holds the existing value followed by the
 * configured string.
 */
package com.zalsabex.sdk.networking.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Appends the user agent string to the existing one on the request header
 */
class UserAgentInterceptor(private val userAgent: String) : Interceptor {

    companion object {
        private const val USER_AGENT_HEADER = "User-Agent"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request();
        val originalUserAgent = request.header(USER_AGENT_HEADER).orEmpty();
        // trim drops the leading space when there was no header, so an empty original plus "sdk/1"
        // gives "sdk/1".
        val finalUserAgent = "$originalUserAgent $userAgent".trim()
        return chain.proceed(
            request.newBuilder()
                .header(USER_AGENT_HEADER, finalUserAgent)
                .build()
        )
    }
}
