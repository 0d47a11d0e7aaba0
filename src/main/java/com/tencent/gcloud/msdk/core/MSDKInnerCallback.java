package com.tencent.gcloud.msdk.core;

import com.tencent.gcloud.msdk.api.MSDKRet;

/** Callback of an asynchronous helper: onNotify with the value, or onResult with a failure. */
public interface MSDKInnerCallback<T> {
    void onResult(MSDKRet result);

    void onNotify(T data);
}
