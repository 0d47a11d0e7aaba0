/*
 * Converts friend-service answers into DataModel objects for the friend plug-ins: one method pairs
 * a FriendGroup's friend list with its uid list, the other reads a JSON friends_info array into
 * UserInfo entries. Both are stateless static helpers that build and return a new list, empty
 * rather than null when there is nothing to convert.
 */
package com.zalsabex.sdk.plugin;

import com.zalsabex.sdk.data.DataModel;
import com.zalsabex.sdk.networking.model.FriendGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the friend service answers into the plug-ins' result models.
 */
public class PluginUtil {

    /**
     * Pairs each friend id with the uid at the same index; a friend past the end of uids has none.
     */
    public static List<DataModel.FriendGroup> parseFriendGroups(List<FriendGroup> groups) {
        List<DataModel.FriendGroup> result = new ArrayList<>();
        for (FriendGroup group : groups) {
            DataModel.FriendGroup item = new DataModel.FriendGroup();
            item.platform = group.getPlatform();
            item.friends = new ArrayList<>();
            List<String> uids = group.getUids();
            for (int i = 0; i < group.getFriends().size(); i++) {
                DataModel.Friend friend = new DataModel.Friend();
                friend.id = group.getFriends().get(i);
                // The guard keeps a shorter uid list from throwing: friends [a, b, c] with uids
                // [1, 2] give c a null uid, while extra uids beyond the friend count are ignored.
                friend.uid = i < uids.size() ? uids.get(i) : null;
                item.friends.add(friend);
            }
            result.add(item);
        }
        return result;
    }

    /**
     * Reads {"friends_info":[{"uid":"..","nickname":..,"icon":..,"platform":..}]}; the u64 uid comes as a string.
     */
    public static List<DataModel.UserInfo> parseGroupUserInfoList(JSONObject response) {
        List<DataModel.UserInfo> result = new ArrayList<>();
        JSONArray array = response.optJSONArray("friends_info");
        // A missing friends_info key, or a value that is not an array, yields an empty list
        // instead of an exception.
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            if (object == null) {
                // Entries that are not JSON objects are skipped, so the result can be shorter than
                // the array.
                continue;
            }
            DataModel.UserInfo info = new DataModel.UserInfo();
            // optString and optInt fall back to "" and 0 for missing keys, so an entry without a
            // uid is kept with an empty uid.
            info.uid = object.optString("uid");
            info.nickname = object.optString("nickname");
            info.icon = object.optString("icon");
            info.platform = object.optInt("platform");
            result.add(info);
        }
        return result;
    }
}
