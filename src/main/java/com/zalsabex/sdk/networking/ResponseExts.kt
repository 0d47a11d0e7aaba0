package com.zalsabex.sdk.networking

import okhttp3.Response

/** The body as text, read from a peeked copy so the response keeps its body. */
fun Response.bodyToString(): String = peekBody(Long.MAX_VALUE).string()
