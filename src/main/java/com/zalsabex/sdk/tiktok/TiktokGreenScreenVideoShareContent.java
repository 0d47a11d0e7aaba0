/*
 * Wraps a single ShareVideoContent for a TikTok green-screen share, and counts as valid only when
 * the wrapped video exists and is itself valid.
 */
package com.zalsabex.sdk.tiktok;

import com.ixtefen.android.share.model.ShareContent;
import com.ixtefen.android.share.model.ShareVideoContent;

/**
 * One video as a TikTok green-screen background.
 */
public class TiktokGreenScreenVideoShareContent implements ShareContent {
    private final ShareVideoContent videoContent;

    public TiktokGreenScreenVideoShareContent(ShareVideoContent videoContent) {
        this.videoContent = videoContent;
    }

    public ShareVideoContent getVideoContent() {
        return videoContent;
    }

    @Override
    public boolean isValid() {
        // A null video gives false instead of a NullPointerException.
        return videoContent != null && videoContent.isValid();
    }
}
