// Stand-in for the TikTok open SDK (not served): the share request, its format and its answer, and the
// intent extras that carry them between the game and the TikTok app.
package com.bytedance.sdk.open.tiktok.share;

import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;

public class Share {
    public static final String EXTRA_CALLER_PACKAGE = "tiktok.share.caller_package";
    public static final String EXTRA_CALLER_ENTRY = "tiktok.share.caller_local_entry";
    public static final String EXTRA_MEDIA_PATHS = "tiktok.share.media_paths";
    public static final String EXTRA_IS_IMAGE = "tiktok.share.is_image";
    public static final String EXTRA_FORMAT = "tiktok.share.share_format";
    public static final String EXTRA_ERROR_CODE = "tiktok.share.error_code";
    public static final String EXTRA_ERROR_MSG = "tiktok.share.error_msg";

    public enum Format {DEFAULT, GREEN_SCREEN}

    public static class Request {
        public MediaContent mMediaContent;
        public String callerLocalEntry;
        public Format mShareFormat = Format.DEFAULT;
    }

    public static class Response extends BaseResp {
        public static final int ERROR_UNKNOWN = -1;
    }
}
