// Stand-in for the TikTok open SDK (not served): images to share, as content Uris.
package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;
import java.util.List;

public class ImageObject implements MediaContent.IMediaObject {
    public ArrayList<String> mImagePaths;

    public ImageObject(ArrayList<String> imagePaths) {
        mImagePaths = imagePaths;
    }

    @Override
    public List<String> getPaths() {
        return mImagePaths;
    }
}
