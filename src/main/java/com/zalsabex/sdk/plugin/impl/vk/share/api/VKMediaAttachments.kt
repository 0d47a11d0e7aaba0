package com.zalsabex.sdk.plugin.impl.vk.share.api

import android.os.Parcelable
import com.vk.api.sdk.VKApiManager
import com.vk.api.sdk.exceptions.VKApiException
import java.io.IOException

/**
 * Parcelable so that attachments can travel in a Bundle. Sealed, so every subtype lives in this
 * module.
 */
sealed class VKMediaAttachments : Parcelable {
    /**
     * Retrieves API attachment ids for all media attached
     * @param manager - will be used to perform upload requests
     * @return attachments ids list
     */
    @Throws(InterruptedException::class, IOException::class, VKApiException::class)
    abstract fun getAttachmentIds(manager: VKApiManager): List<String>

    companion object {
        // Passed as retryCount on each file-upload POST.
        const val RETRY_COUNT = 3
    }
}
