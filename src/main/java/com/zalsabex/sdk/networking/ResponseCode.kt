package com.zalsabex.sdk.networking

import com.ixtefen.pay.android.GGErrorCode

/** Marks the "code" field of a DataResponse; 0 is success, any other code is an SDK error code. */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class ResponseCode {
    companion object {
        fun toError(code: Int): GGErrorCode = GGErrorCode.getErrorFromCode(code)
    }
}
