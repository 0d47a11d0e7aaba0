/*
 * Holds plain public fields for one share or message request, with a toString for logging.
 */
package com.tencent.gcloud.msdk.api.friend;

/** A share or message request: type 10000 text, 10001 link, 10002 image. */
public class MSDKFriendReqInfo {
    public int type;
    public String title;
    public String desc;
    public String link;
    public String imagePath;
    public String mediaPath;

    @Override
    public String toString() {
        // Prints every field, and fields that are null appear as "null".
        return "MSDKFriendReqInfo{type=" + type + ", title=" + title + ", desc=" + desc
                + ", link=" + link + ", imagePath=" + imagePath + ", mediaPath=" + mediaPath + "}";
    }
}
