// Stand-in for the TikTok open SDK (not served): videos to share, as content Uris.
package com.bytedance.sdk.open.tiktok.base;

import java.util.ArrayList;
import java.util.List;

public class VideoObject implements MediaContent.IMediaObject {
    public ArrayList<String> mVideoPaths;

    @Override
    public List<String> getPaths() {
        return mVideoPaths;
    }
}
