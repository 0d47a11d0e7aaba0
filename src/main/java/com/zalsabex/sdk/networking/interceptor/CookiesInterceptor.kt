/*
 * Lets the rest of the chain run first, then parses the response body as a JSON object and passes
 * its platform field, with the response, to saveCookiesIfHave. The same response is returned
 * afterwards.
 */
package com.zalsabex.sdk.networking.interceptor

import com.zalsabex.sdk.cache.RedeemCache
import com.zalsabex.sdk.helper.BBLogger
import com.zalsabex.sdk.networking.bodyToString

import java.io.IOException

import org.json.JSONObject

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Saves the Set-Cookie headers of platform 4 responses to RedeemCache as the MSDK token session
 */
class CookiesInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // A body that is not a JSON object, or any other failure here, is only logged, and the
        // response still goes back.
        try{
            val responseString = response.bodyToString();
            val respJSON = JSONObject(responseString)
            // optInt gives 0 when platform is missing, and 0 never matches 4.
            saveCookiesIfHave(response, respJSON.optInt("platform", 0))
        }catch (ex:Exception){
            BBLogger.e(ex)
        }

        return response
    }

    private fun saveCookiesIfHave(response: Response, platform: Int) {
        val headerList = response.headers("Set-Cookie")
        if(headerList.isEmpty()) return

        // Several headers are joined, so a=1 and b=2 become a=1;b=2.
        val cookieString = headerList.joinToString(";")
        if(cookieString.isNotEmpty()) {
            val redeemCache = RedeemCache()
            if(platform == 4) {
                // This code never overwrites a session that is already stored.
                if (redeemCache.msdkTokenSession.isEmpty()){
                    redeemCache.msdkTokenSession = cookieString
                }
            }
        }
    }
}
