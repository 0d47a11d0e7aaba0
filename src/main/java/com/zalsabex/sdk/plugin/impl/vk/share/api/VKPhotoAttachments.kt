/*
 * Turns image Uris into VK wall photo attachment ids. One request fetches a wall upload server
 * URL, and then each image is posted to that URL and registered with photos.saveWallPhoto. The
 * nested parsers map each JSON reply to a small holder and rethrow JSON errors as
 * VKApiIllegalResponseException. All calls block and run in image order, so any exception aborts
 * the whole list and no ids are returned.
 */
package com.zalsabex.sdk.plugin.impl.vk.share.api

import android.net.Uri
import com.vk.api.sdk.VKApiJSONResponseParser
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKHttpPostCall
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException
import java.util.concurrent.TimeUnit
import kotlinx.parcelize.Parcelize
import org.json.JSONException
import org.json.JSONObject

@Parcelize
class VKPhotoAttachments(private val images: Array<Uri>) : VKMediaAttachments() {

    override fun getAttachmentIds(manager: VKApiManager): List<String> {
        // A single upload server is fetched once and reused for every image.
        val serverInfo = getServerUploadInfo(manager)
        return images.map { uploadPhoto(it, serverInfo, manager) }
    }

    private fun getServerUploadInfo(apiManager: VKApiManager): VKServerUploadInfo {
        return apiManager.execute(
            VKMethodCall.Builder()
                .method("photos.getWallUploadServer")
                .version(apiManager.config.version)
                .build(),
            ServerUploadInfoParser()
        )
    }

    private fun uploadPhoto(
        imageUri: Uri,
        serverInfo: VKServerUploadInfo,
        apiManager: VKApiManager
    ): String {
        // Each image is posted as the photo field under the file name image.jpg, with a
        // five-minute timeout and RETRY_COUNT (3) retries.
        val fileUploadInfo = apiManager.execute(
            VKHttpPostCall.Builder()
                .url(serverInfo.uploadUrl)
                .args("photo", imageUri, "image.jpg")
                .timeout(TimeUnit.MINUTES.toMillis(5))
                .retryCount(RETRY_COUNT)
                .build(),
            null,
            FileUploadInfoParser()
        )
        // The server, photo and hash returned by the upload are passed back unchanged to save the
        // uploaded photo for the wall.
        val saveInfo = apiManager.execute(
            VKMethodCall.Builder()
                .method("photos.saveWallPhoto")
                .args("server", fileUploadInfo.server)
                .args("photo", fileUploadInfo.photo)
                .args("hash", fileUploadInfo.hash)
                .version(apiManager.config.version)
                .build(),
            SaveInfoParser()
        )
        return saveInfo.attachment
    }

    private class ServerUploadInfoParser : VKApiJSONResponseParser<VKServerUploadInfo> {
        override fun parse(responseJson: JSONObject): VKServerUploadInfo {
            try {
                val response = responseJson.getJSONObject("response")
                val uploadUrl = response.getString("upload_url")
                return VKServerUploadInfo(uploadUrl)
            } catch (ex: JSONException) {
                throw VKApiIllegalResponseException(ex)
            }
        }
    }


    private class FileUploadInfoParser : VKApiJSONResponseParser<VKFileUploadInfo> {
        override fun parse(responseJson: JSONObject): VKFileUploadInfo {
            try {
                // Some upload replies wrap the real payload as a JSON string under root_response.
                // When that string is non-empty, it is parsed and used instead of the top-level
                // object.
                var rootJson = responseJson
                val rootResponse = responseJson.optString("root_response")
                if (rootResponse.isNotEmpty()) {
                    rootJson = JSONObject(rootResponse)
                }
                val server = rootJson.getInt("server")
                val photo = rootJson.getString("photo")
                val hash = rootJson.getString("hash")
                return VKFileUploadInfo(server, photo, hash)
            } catch (ex: JSONException) {
                throw VKApiIllegalResponseException(ex)
            }
        }
    }

    private class SaveInfoParser : VKApiJSONResponseParser<VKSaveInfo> {
        override fun parse(responseJson: JSONObject): VKSaveInfo {
            val save: JSONObject
            try {
                // Only the first entry of the response array is read. An empty array throws
                // JSONException, which is rethrown below.
                save = responseJson.getJSONArray("response").getJSONObject(0)
                return VKSaveInfo(save.getInt("id"), save.getInt("owner_id"))
            } catch (ex: JSONException) {
                throw VKApiIllegalResponseException(ex)
            }
        }
    }

    private class VKServerUploadInfo(val uploadUrl: String)

    private class VKFileUploadInfo(val server: Int, val photo: String, val hash: String)

    private class VKSaveInfo(val id: Int, val ownerId: Int) {
        /**
         * Joins the owner id and photo id into the attachment id. For example, ownerId 10 and id
         * 456 give photo10_456.
         */
        val attachment: String = "photo${ownerId}_$id"
    }
}
