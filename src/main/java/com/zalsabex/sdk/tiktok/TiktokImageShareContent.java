/*
 * Holds a list of images for a TikTok post and validates the list as a whole.
 */
package com.zalsabex.sdk.tiktok;

import com.ixtefen.android.share.model.ShareContent;
import com.ixtefen.android.share.model.ShareImageContent;

import java.util.List;

/**
 * Images for a TikTok post; valid with at least one image, each valid.
 */
public class TiktokImageShareContent implements ShareContent {
    private final List<ShareImageContent> imageContents;

    public TiktokImageShareContent(List<ShareImageContent> imageContents) {
        // The list reference is stored as given, so later changes the caller makes to it show
        // through the getter and isValid.
        this.imageContents = imageContents;
    }

    public List<ShareImageContent> getImageContents() {
        return imageContents;
    }

    @Override
    public boolean isValid() {
        // Both a null list and an empty list are invalid.
        if (imageContents == null || imageContents.isEmpty()) {
            return false;
        }
        for (ShareImageContent content : imageContents) {
            // One null or invalid element invalidates the whole list: [valid, null] gives false.
            if (content == null || !content.isValid()) {
                return false;
            }
        }
        return true;
    }
}
