/*
 * A friend/share plug-in offers two yes/no checks for a platform, a paged friend query, and four
 * actions that each take a request, a sequence id and an observer id.
 */
package com.tencent.gcloud.msdk.core.friend;

import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;

/** Contract of a friend/share plug-in that the core creates by class name. */
public interface IFriend {
    boolean needOpenid2Uid(int platform, MSDKFriendReqInfo reqInfo, String seqID);

    boolean isBackendSupported(int platform, int scene, String seqID);

    void queryFriends(String method, int pageIndex, int pageCount, boolean donotPlaySE,
                      String optionalParam, String paramExtend);

    /**
     * The four actions return nothing, so their outcome can only come back asynchronously.
     */
    void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID);

    void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID);
}
