// Stand-in for the TikTok open SDK (not served): the media of a share request.
package com.bytedance.sdk.open.tiktok.base;

import java.util.List;

public class MediaContent {
    public IMediaObject mMediaObject;

    public interface IMediaObject {
        List<String> getPaths();
    }
}
