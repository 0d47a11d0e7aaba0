/*
 * Fetches the signed-in VK user's profile through users.get, using the user id from the VK session
 * and asking for photo_100, screen_name, first_name and last_name. It then parses the first
 * element of the response array into a VKUser. As an ApiCommand it can be run with VK.executeSync,
 * as loadUserInfo does.
 */
package com.zalsabex.sdk.plugin.impl.vk.share.api

import com.zalsabex.sdk.plugin.impl.vk.share.VKUser
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiJSONResponseParser
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.internal.ApiCommand
import org.json.JSONException
import org.json.JSONObject

class VKUserGetCommand : ApiCommand<VKUser>() {
    override fun onExecute(manager: VKApiManager): VKUser {
        return manager.execute(
            VKMethodCall.Builder()
                .method("users.get")
                .args("user_ids", VK.getUserId().value)
                .args("fields", "photo_100,screen_name,first_name,last_name")
                .version(manager.config.version)
                .build(),
            ResponseApiParser()
        )
    }

    private class ResponseApiParser : VKApiJSONResponseParser<VKUser> {
        override fun parse(responseJson: JSONObject): VKUser {
            try {
                // All four fields are read with getString, so any missing field throws
                // JSONException. That exception is rethrown as VKApiIllegalResponseException, the
                // same as an absent or empty response array.
                val response = responseJson.getJSONArray("response")
                val details = response.getJSONObject(0)
                val photo100: String = details.getString("photo_100")
                val firstName: String = details.getString("first_name")
                val lastName: String = details.getString("last_name")
                val screenName: String = details.getString("screen_name")
                return VKUser(photo100, firstName, lastName, screenName)
            } catch (ex: JSONException) {
                throw VKApiIllegalResponseException(ex)
            }
        }
    }
}
