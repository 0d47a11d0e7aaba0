package com.ixtefen.android.share.model;

import android.text.TextUtils;

/** An image to share: a file path, or else a drawable resource (0 = none). */
public class ShareImageContent implements ShareContent {
    private final String filePath;
    private final int imageRes;

    public ShareImageContent(String filePath, int imageRes) {
        this.filePath = filePath;
        this.imageRes = imageRes;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getImageRes() {
        return imageRes;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(filePath) || imageRes != 0;
    }
}
