/*
 * Defines a source-only annotation that limits a string to the upload states held as constants in
 * its companion object, checked by lint only.
 */
package com.twitter.sdk.android.tweetcomposer.api

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.LOCAL_VARIABLE
)
@StringDef(
    value = [
        MediaUploadState.PENDING,
        MediaUploadState.IN_PROGRESS,
        MediaUploadState.FAILED,
        MediaUploadState.SUCCEEDED,

        MediaUploadState.UNKNOWN,
    ]
)
annotation class MediaUploadState {
    companion object {
        const val PENDING = "pending"
        const val IN_PROGRESS = "in_progress"
        const val FAILED = "failed"
        const val SUCCEEDED = "succeeded"

        /**
         * UNKNOWN is the default that MediaUploadProcessingInfo keeps when no state is parsed.
         */
        const val UNKNOWN = "unknown"
    }
}
