package com.zalsabex.sdk.data;

import com.zalsabex.sdk.plugin.PluginResult;

import java.util.List;

/**
 * Results of the friend plug-ins; flag is a GGErrorCode code and the data is set only on success.
 */
public class DataModel {

    public static class FriendGroupsRet extends PluginResult {
        public List<FriendGroup> groups;
    }

    public static class GroupFriendsInfoRet extends PluginResult {
        public List<UserInfo> info;
    }

    /** A platform's friends: each friend's id on that platform with its account uid, when known. */
    public static class FriendGroup {
        public int platform;
        public List<Friend> friends;
    }

    public static class Friend {
        public String id;
        public String uid;
    }

    public static class UserInfo {
        public String uid;
        public String nickname;
        public String icon;
        public int platform;
    }
}
