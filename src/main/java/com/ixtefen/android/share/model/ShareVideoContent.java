package com.ixtefen.android.share.model;

import android.text.TextUtils;

/** A video to share: a file path, or else a raw resource (0 = none). */
public class ShareVideoContent implements ShareContent {
    private final String filePath;
    private final int rawVideoRes;

    public ShareVideoContent(String filePath, int rawVideoRes) {
        this.filePath = filePath;
        this.rawVideoRes = rawVideoRes;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getRawVideoRes() {
        return rawVideoRes;
    }

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(filePath) || rawVideoRes != 0;
    }
}
