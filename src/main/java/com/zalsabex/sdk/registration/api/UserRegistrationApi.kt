/*
 * Fetches regional registration requirements from the server, either for the game as a whole or
 * for one user identified by an access token. Both fetch methods send a GET query through the
 * shared network client with the integer app id and the upper-cased region. They decode the body
 * into a DataResponse envelope with the generic parse helper and turn every failure into a
 * GGException.
 */
package com.zalsabex.sdk.registration.api

import com.zalsabex.sdk.GGPlatform
import com.zalsabex.sdk.SDKConstants
import com.zalsabex.sdk.helper.Helper
import com.zalsabex.sdk.networking.DataResponse
import com.zalsabex.sdk.networking.HttpRequestTask
import com.zalsabex.sdk.networking.ResponseCode
import com.zalsabex.sdk.networking.SimpleNetworkClient
import com.zalsabex.sdk.registration.api.response.GameRequirementResponse
import com.zalsabex.sdk.registration.api.response.UserRequirementResponse
import com.ixtefen.pay.android.GGErrorCode
import com.ixtefen.pay.android.exception.GGException
import com.google.gson.reflect.TypeToken

object UserRegistrationApi {
  @Throws(GGException::class)
  fun fetchGameRequirement(region: String): GameRequirementResponse {
    val url = "${SDKConstants.getRootUrl()}/api/v1/game/local-requirement"
    // The region is upper-cased, so "sg" is sent as "SG".
    val params = mapOf(
      "app_id" to Helper.getIntegerAppId(GGPlatform.getApplicationContext()).toString(),
      "region" to region.uppercase()
    )
    val rawResult = SimpleNetworkClient.getInstance().makeGetRequest(url, params, true)
    // A null or empty body fails before parsing and is reported as a parse failure.
    if (rawResult.isNullOrEmpty()) {
      throw GGException(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL)
    }
    val dataResponse = parse<GameRequirementResponse>(rawResult)
    // Any nonzero code is mapped through ResponseCode.toError and thrown together with the
    // server's error text and detail.
    if (dataResponse.code != 0) {
      throw GGException(ResponseCode.toError(dataResponse.code), dataResponse.error, dataResponse.errorDetail)
    }
    // A zero code with no data payload is still treated as a server error.
    return dataResponse.data ?: throw GGException(GGErrorCode.GOP_ERROR_SERVER, "data not found")
  }

  @Throws(GGException::class)
  fun fetchUserRequirement(region: String, accessToken: String): UserRequirementResponse {
    val url = "${SDKConstants.getRootUrl()}/api/v1/game/local-requirement/user-info"
    val params = mapOf(
      "app_id" to Helper.getIntegerAppId(GGPlatform.getApplicationContext()).toString(),
      "region" to region.uppercase(),
      "access_token" to accessToken
    )
    val rawResult = SimpleNetworkClient.getInstance().makeGetRequest(url, params, true)
    if (rawResult.isNullOrEmpty()) {
      throw GGException(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL)
    }
    val dataResponse = parse<UserRequirementResponse>(rawResult)
    if (dataResponse.code != 0) {
      throw GGException(ResponseCode.toError(dataResponse.code), dataResponse.error, dataResponse.errorDetail)
    }
    return dataResponse.data ?: throw GGException(GGErrorCode.GOP_ERROR_SERVER, "data not found")
  }

  private inline fun <reified R> parse(json: String): DataResponse<R> {
    // The reified R lets Gson build DataResponse<R> at run time. Without the parameterized type,
    // data would not be decoded as R.
    val type = TypeToken.getParameterized(DataResponse::class.java, R::class.java).type
    return HttpRequestTask.GLOBAL_GSON.fromJson(json, type)
  }
}
