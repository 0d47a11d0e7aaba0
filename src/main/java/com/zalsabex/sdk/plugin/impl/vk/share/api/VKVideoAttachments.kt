/*
 * Uploads a set of video URIs to VK and returns one attachment id per video, and carries the set
 * through a Parcel. For each URI, getAttachmentIds first calls video.save to get an upload URL,
 * then posts the file to that URL and builds the attachment string from the parsed video_id and
 * owner_id. writeToParcel writes a count and then each Uri, and Creator reads them back in that
 * same order.
 */
package com.zalsabex.sdk.plugin.impl.vk.share.api

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

import com.vk.api.sdk.VKApiJSONResponseParser
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.VKHttpPostCall
import com.vk.api.sdk.VKMethodCall
import com.vk.api.sdk.exceptions.VKApiIllegalResponseException

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class VKVideoAttachments(private vararg val videoUris: Uri) : VKMediaAttachments() {
    override fun getAttachmentIds(manager: VKApiManager): List<String> {
        // video.save is called again for every URI, so each file gets its own upload URL; an empty
        // URI list sends no request and returns an empty list.
        return videoUris.map { uploadVideo(it, getServerUploadInfo(manager), manager) }
    }

    private fun getServerUploadInfo(manager: VKApiManager): VKServerVideoUploadInfo {
        return manager.execute(
            VKMethodCall.Builder().method("video.save").version(manager.config.version).build(),
            ServerUploadInfoParser()
        )
    }

    private fun uploadVideo(
        uri: Uri,
        serverUploadInfo: VKServerVideoUploadInfo,
        manager: VKApiManager
    ): String {
        return manager.execute(
            VKHttpPostCall.Builder()
                .url(serverUploadInfo.uploadUrl)
                .args("video_file", uri, "video.mp4")
                .timeout(TimeUnit.MINUTES.toMillis(5))
                .retryCount(RETRY_COUNT)
                .build(), parser = FileUploadInfoParser()
        ).attachment
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(videoUris.size)
        // The count goes first so that createFromParcel knows how many Uris to read back.
        videoUris.indices.forEach { dest.writeParcelable(videoUris[it], flags); }
    }

    private class VKVideoUploadResultInfo(val videoId: Long, val ownerId: Long) {
        val attachment: String

        init {
            // For example, ownerId 12 and videoId 345 give "video12_345".
            attachment = "video" + ownerId + "_" + videoId
        }
    }

    private class VKServerVideoUploadInfo(val uploadUrl: String)

    class Creator : Parcelable.Creator<VKVideoAttachments> {
        override fun createFromParcel(source: Parcel): VKVideoAttachments {
            val size = source.readInt()
            val uris = Array(size) {
                // The !! makes a null Uri read from the parcel throw instead of entering the
                // array.
                source.readParcelable<Uri>(VKVideoAttachments::class.java.classLoader)!!
            }
            return VKVideoAttachments(
                *uris
            )
        }

        override fun newArray(size: Int): Array<VKVideoAttachments?> {
            return arrayOfNulls(size)
        }
    }

    private class ServerUploadInfoParser : VKApiJSONResponseParser<VKServerVideoUploadInfo> {
        override fun parse(json: JSONObject): VKServerVideoUploadInfo {
            try {
                val response = json.getJSONObject("response")
                val uploadUrl = response.getString("upload_url")
                return VKServerVideoUploadInfo(uploadUrl)
            } catch (e: JSONException) {
                // Any missing key or wrong value type is rethrown as the SDK's illegal response
                // exception.
                throw VKApiIllegalResponseException(e)
            }

        }
    }

    private class FileUploadInfoParser : VKApiJSONResponseParser<VKVideoUploadResultInfo> {
        override fun parse(json: JSONObject): VKVideoUploadResultInfo {
            try {
                // These keys are read at the top level of the upload reply, not under "response"
                // as the video.save reply is.
                val videoId = json.getLong("video_id")
                val ownerId = json.getLong("owner_id")
                return VKVideoUploadResultInfo(videoId, ownerId)
            } catch (e: JSONException) {
                throw VKApiIllegalResponseException(e)
            }

        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VKVideoAttachments> = Creator()
    }
}
