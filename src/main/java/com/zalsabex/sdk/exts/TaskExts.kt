package com.zalsabex.sdk.exts

import com.facebook.bolts.Task

/** Completed with neither a fault nor a cancellation. */
val <T> Task<T>.isSucceeded: Boolean
    get() = isCompleted && !isFaulted && !isCancelled

fun <T, R> Task<T>.continueOnMain(block: (Task<T>) -> R): Task<R> =
    continueWith({ block(it) }, Task.UI_THREAD_EXECUTOR)
