// Stand-in for the TikTok open SDK (not served): an answer, successful when its error code is 0.
package com.bytedance.sdk.open.tiktok.common.model;

public class BaseResp {
    public int errorCode;
    public String errorMsg;

    public boolean isSuccess() {
        return errorCode == 0;
    }
}
