/*
 * Sends session-token requests: recall fetches a token by recall id and app id, and store uploads
 * an access token under a recall id. Both go through performRequest, which posts without DataDome
 * by default. JvmName exposes these top-level functions to Java as static methods of
 * PGSAuthService.
 */
@file:JvmName("PGSAuthService")

package com.zalsabex.sdk.networking.service

import com.zalsabex.sdk.GGPlatform
import com.zalsabex.sdk.SDKConstants
import com.zalsabex.sdk.networking.HttpRequestTask
import com.zalsabex.sdk.networking.model.RecallTokenResponse
import com.zalsabex.sdk.networking.model.SaveTokenResponse
import com.zalsabex.sdk.networking.requestApi

/**
 * Prefixes the SDK root URL and returns the response as R.
 */
private inline fun <reified R> performRequest(
    requestType: HttpRequestTask.RequestType = HttpRequestTask.RequestType.POST,
    url: String,
    params: Map<String, String>,
    enableDataDome: Boolean = false
): R {
    // Joined by plain concatenation, so each path supplies its own leading slash.
    val fullUrl = SDKConstants.getRootUrl() + url
    // R::class.java is usable only because the function is inline with a reified R.
    return requestApi(requestType, fullUrl, params, R::class.java, enableDataDome)
}

fun recallPGSSessionToken(recallId: String): RecallTokenResponse {
    val params = mapOf(
        "recall_id" to recallId,
        "app_id" to GGPlatform.getAppId(),
    )
    return performRequest<RecallTokenResponse>(
        url = "/oauth/user/recall",
        params = params
    )
}

/**
 * The app id is not sent here, unlike recall.
 */
fun uploadPGSSessionId(accessToken: String, recallId: String): SaveTokenResponse {
    val params = mapOf(
        "access_token" to accessToken,
        "recall_id" to recallId,
        )
    return performRequest<SaveTokenResponse>(
        url = "/oauth/user/store",
        params = params
    )
}
