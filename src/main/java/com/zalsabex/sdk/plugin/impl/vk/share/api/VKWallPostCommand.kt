/*
 * Publishes a wall post through wall.post and returns the post_id from the reply. Before the post,
 * onExecute uploads any media attachments, adds the optional link after them, and sends everything
 * as one comma-separated attachments argument.
 */
package com.zalsabex.sdk.plugin.impl.vk.share.api

import com.vk.api.sdk.VKApiJSONResponseParser
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import com.vk.api.sdk.internal.ApiCommand

import org.json.JSONException
import org.json.JSONObject

class VKWallPostCommand(
    private val message: String,
    private val attachments: VKMediaAttachments? = null, private val link: String? = null,
    private val ownerId: Int = 0, private val friendsOnly: Boolean = false,
    private val fromGroup: Boolean = false
) : ApiCommand<Int>() {

    override fun onExecute(manager: VKApiManager): Int {
        val call = VKMethodCall.Builder()
            .method("wall.post")
            .args("message", message)
            .args("friends_only", if (friendsOnly) 1 else 0)
            .args("from_group", if (fromGroup) 1 else 0)
            .version(manager.config.version)
        // When ownerId is 0, owner_id is left out of the request.
        if (ownerId != 0) {
            call.args("owner_id", ownerId)
        }
        // Uploads run here, before wall.post. If any upload throws, no post is made.
        var attachmentsList: List<String> = attachments?.getAttachmentIds(manager) ?: emptyList()
        if (link != null) {
            val processedAttachments = attachmentsList.toMutableList()
            processedAttachments.add(link)
            attachmentsList = processedAttachments
        }
        // For example, ids "video1_2" and "video1_3" plus a link give "video1_2,video1_3,<link>".
        // With no attachments and no link, an empty string is sent.
        call.args("attachments", attachmentsList.joinToString(","))
        return manager.execute(call.build(), ResponseApiParser())
    }

    private class ResponseApiParser : VKApiJSONResponseParser<Int> {
        override fun parse(json: JSONObject): Int {
            try {
                return json.getJSONObject("response").getInt("post_id")
            } catch (e: JSONException) {
                throw VKApiIllegalResponseException(e)
            }

        }
    }
}
