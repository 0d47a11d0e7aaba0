/*
 * Holds a list of videos for a TikTok post and validates the list as a whole.
 */
package com.zalsabex.sdk.tiktok;

import com.ixtefen.android.share.model.ShareContent;
import com.ixtefen.android.share.model.ShareVideoContent;

import java.util.List;

/**
 * Videos for a TikTok post; valid with at least one video, each valid.
 */
public class TiktokVideoShareContent implements ShareContent {
    private final List<ShareVideoContent> videoContents;

    public TiktokVideoShareContent(List<ShareVideoContent> videoContents) {
        // The list reference is stored as given, so later changes the caller makes to it show
        // through the getter and isValid.
        this.videoContents = videoContents;
    }

    public List<ShareVideoContent> getVideoContents() {
        return videoContents;
    }

    @Override
    public boolean isValid() {
        // Both a null list and an empty list are invalid.
        if (videoContents == null || videoContents.isEmpty()) {
            return false;
        }
        for (ShareVideoContent content : videoContents) {
            // One null or invalid element invalidates the whole list: [valid, null] gives false.
            if (content == null || !content.isValid()) {
                return false;
            }
        }
        return true;
    }
}
