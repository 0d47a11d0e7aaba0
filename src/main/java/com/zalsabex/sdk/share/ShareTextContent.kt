/*
 * Text share payload made of content, a link and hashtags. It is assembled by Builder, and every
 * value defaults to empty. It is sent through a Parcel, and Creator reads the three values back in
 * the order writeToParcel writes them.
 */
package com.zalsabex.sdk.share

import android.os.Parcel
import android.os.Parcelable

/**
 * The constructor is private, so instances come only from Builder or Creator.
 */
class ShareTextContent private constructor(
    val content: String,
    val link: String,
    val hashtags: Array<out String>
): ShareContent{

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(link)
        parcel.writeStringArray(hashtags)
    }

    class Builder {
        private var content: String = ""
        private var link: String = ""
        private var hashtags: Array<out String> = emptyArray()

        fun content(content: String) = apply{ this.content = content }
        fun link(link: String) = apply { this.link = link }
        /**
         * Replaces any earlier hashtags, and a call with no arguments leaves an empty array.
         */
        fun hashtags(vararg hashtags: String) = apply { this.hashtags = hashtags }

        fun build() = ShareTextContent(
            content,
            link,
            hashtags
        )
    }

    class Creator : Parcelable.Creator<ShareTextContent> {
        /**
         * A null string or array read from the parcel falls back to an empty value, matching
         * Builder's defaults.
         */
        override fun createFromParcel(`in`: Parcel): ShareTextContent {
            return ShareTextContent(
                `in`.readString() ?: "",
                `in`.readString() ?: "",
                `in`.createStringArray() ?: emptyArray()
            )
        }

        override fun newArray(size: Int): Array<ShareTextContent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareTextContent> = Creator()
    }
}
