/*
 * Holds the text, link and optional media URIs for a VK wall post, and can post them through the
 * VK API. create resolves an item's image content to a Uri before it builds the instance.
 * postToVKAsync then sends the text, link and image as one wall post on a background thread. The
 * Parcelable members write and read the fields in one fixed order.
 */
package com.zalsabex.sdk.vk

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import com.zalsabex.sdk.plugin.impl.vk.share.api.VKPhotoAttachments
import com.zalsabex.sdk.plugin.impl.vk.share.api.VKWallPostCommand
import com.facebook.bolts.Task
import com.ixtefen.android.share.model.ShareImageContent
import com.ixtefen.android.share.util.ShareUtils
import com.vk.api.sdk.VK

data class VkShareDialogParam(
    val text: String,
    val link: String?,
    val imageUri: Uri?,
    val videoUri: Uri?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        dest.writeString(link)
        // createFromParcel reads in this same order: text, link, image, video.
        dest.writeParcelable(imageUri, flags)
        dest.writeParcelable(videoUri, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<VkShareDialogParam> = Creator()

        fun create(item: VKPostItem): Task<VkShareDialogParam> {
            val imageContent: ShareImageContent? = item.imageContent
            val task = if (imageContent != null) {
                ShareUtils.getImageUriTask(imageContent, "vk_share_image")
            } else {
                null
            }
            // whenAll over an empty list completes at once, so items without an image still
            // produce a result. If the image task fails, onSuccess is skipped and the failure
            // propagates.
            return Task.whenAll(listOfNotNull(task)).onSuccess {
                VkShareDialogParam(
                    item.message,
                    link = item.link,
                    imageUri = task?.result,
                    videoUri = null
                )
            }
        }
    }

    class Creator : Parcelable.Creator<VkShareDialogParam> {

        override fun createFromParcel(parcel: Parcel): VkShareDialogParam {
            // requireNotNull throws IllegalArgumentException if the parcel holds a null text.
            return VkShareDialogParam(
                requireNotNull(parcel.readString()),
                parcel.readString(),
                parcel.readParcelable<Uri>(VkShareDialogParam::class.java.classLoader),
                parcel.readParcelable<Uri>(VkShareDialogParam::class.java.classLoader)
            )
        }

        override fun newArray(size: Int): Array<VkShareDialogParam?> {
            return arrayOfNulls(size)
        }
    }

    fun postToVKAsync(): Task<Int> {
        return Task.callInBackground {
            // Runs the blocking request off the calling thread. Its Int becomes the task result,
            // and a thrown error faults the task. An image attachment is sent only when imageUri
            // is set.
            VK.executeSync(
                VKWallPostCommand(
                    text = text,
                    attachments = imageUri?.let {
                        VKPhotoAttachments(arrayOf(it))
                    },
                    link = link
                )
            )
        }
    }
}
