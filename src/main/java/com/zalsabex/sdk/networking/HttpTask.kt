/*
 * Sends string parameters through HttpRequestTask and decodes the JSON reply into the caller's
 * class with the shared Gson instance.
 */
package com.zalsabex.sdk.networking

import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException
import java.util.LinkedHashMap

/**
 * JvmOverloads drops only trailing defaults, so Java callers must still pass requestType ahead of
 * url.
 */
@JvmOverloads
@Throws(GGException::class)
fun <R> requestApi(
    requestType: HttpRequestTask.RequestType = HttpRequestTask.RequestType.POST,
    url: String,
    params: Map<String, String?>,
    clazz: Class<R>,
    enableDataDome: Boolean = false,
    ignoreResponseCode: Boolean = false
): R {
    // Drop entries with a null key or value before sending
    val data = LinkedHashMap<String, String>()
    // For example {a=1, b=null, c=3} becomes {a=1, c=3}, kept in the iteration order of params.
    for ((key, value) in params) {
        val ggKey = key ?: continue
        val ggValue = value ?: continue
        data[ggKey] = ggValue
    }
    // A null reply becomes empty, so both cases reach the same exception.
    val resp: String =
        HttpRequestTask.httpRequest(requestType, url, data, enableDataDome, ignoreResponseCode)
            ?: ""

    return if (resp.isEmpty()) {
        throw GGException(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL)
    } else {
        HttpRequestTask.GLOBAL_GSON.fromJson(resp, clazz)
    }
}
