package com.zalsabex.sdk.networking.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zalsabex.sdk.networking.ResultCode;

/** Common part of the Gson responses: an "error" string and a "result" code (0 = success). */
public class BaseResponse {
    @SerializedName("error")
    private String error = "";
    @SerializedName("result")
    private int result = ResultCode.SUCCESS.getCode();

    public boolean hasError() {
        return !TextUtils.isEmpty(error);
    }

    public boolean isFailure() {
        return result != ResultCode.SUCCESS.getCode();
    }

    public String getError() {
        return error;
    }
}
