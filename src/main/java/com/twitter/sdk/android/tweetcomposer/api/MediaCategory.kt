/*
 * Defines a source-only annotation that limits a string to the media category names held as
 * constants in its companion object.
 */
package com.twitter.sdk.android.tweetcomposer.api

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/**
 * SOURCE retention drops the annotation at compile time, so only lint checks these values and
 * nothing is enforced at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.LOCAL_VARIABLE
)
@StringDef(
    value = [
        MediaCategory.TWEET_IMAGE,
        MediaCategory.TWEET_GIF,
        MediaCategory.TWEET_VIDEO,

        MediaCategory.AMPLIFY_VIDEO,

        MediaCategory.DM_IMAGE,
        MediaCategory.DM_VIDEO,

        MediaCategory.SUBTITLES
    ]
)
annotation class MediaCategory {
    companion object {
        const val TWEET_IMAGE = "tweet_image"
        const val TWEET_GIF = "tweet_gif"
        const val TWEET_VIDEO = "tweet_video"
        const val AMPLIFY_VIDEO = "amplify_video"
        const val DM_IMAGE = "dm_image"
        const val DM_VIDEO = "dm_video"
        const val SUBTITLES = "subtitles"
    }
}
