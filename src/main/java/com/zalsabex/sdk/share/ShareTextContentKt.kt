/*
 * Validity check and text flattening for ShareTextContent.
 */
package com.zalsabex.sdk.share

internal val ShareTextContent.isInvalid: Boolean
    get() = this.content.isEmpty() && this.link.isEmpty() && this.hashtags.isEmpty()

/**
 * Empty parts are dropped before joining. For example, an empty content, link L and hashtags "a"
 * and "#b" give "L\n#a\n#b".
 */
internal fun ShareTextContent.fullContent(): String {
    val fullHashtags = this.hashtags.map {formatHashtag(it)}

    return listOf(
        this.content,
        this.link
    )
        .plus(fullHashtags)
        .filter { it.isNotEmpty() }
        .joinToString(separator = "\n")
}

/**
 * Null becomes empty, and empty or already-prefixed tags come back unchanged.
 */
internal fun formatHashtag(hashtag: String?): String {
    return if (hashtag.isNullOrEmpty() || hashtag.startsWith("#")) hashtag ?: ""
    else "#$hashtag"
}
