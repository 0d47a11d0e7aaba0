package com.zalsabex.sdk.networking;

import com.ixtefen.pay.android.GGErrorCode;

/** The "result" field of a response: SUCCESS is the same number as GGErrorCode.SUCCESS. */
public enum ResultCode {
    SUCCESS(GGErrorCode.SUCCESS.getCode()),
    ERR_PARSE(-1);

    private final int code;

    ResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
