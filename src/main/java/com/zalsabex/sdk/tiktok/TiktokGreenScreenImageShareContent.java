/*
 * Wraps a single ShareImageContent for a TikTok green-screen share, and counts as valid only when
 * the wrapped image exists and is itself valid.
 */
package com.zalsabex.sdk.tiktok;

import com.ixtefen.android.share.model.ShareContent;
import com.ixtefen.android.share.model.ShareImageContent;

/**
 * One image as a TikTok green-screen background.
 */
public class TiktokGreenScreenImageShareContent implements ShareContent {
    private final ShareImageContent imageContent;

    public TiktokGreenScreenImageShareContent(ShareImageContent imageContent) {
        this.imageContent = imageContent;
    }

    public ShareImageContent getImageContent() {
        return imageContent;
    }

    @Override
    public boolean isValid() {
        // A null image gives false instead of a NullPointerException.
        return imageContent != null && imageContent.isValid();
    }
}
