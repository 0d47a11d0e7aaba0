/*
 * Runs the three friend plug-ins through PluginRun after a guest login and checks what each one
 * publishes. The first test builds two friendships on the backend and reads the full list, the
 * in-app list and one friend's info. The second test revokes the guest's token, and the third
 * closes the backend before any plug-in runs.
 */
package com.zalsabex.sdk.plugin.impl.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalsabex.backend.AccountBackend;
import com.zalsabex.sdk.AccountSdkTestBase;
import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SdkTestAccess;
import com.zalsabex.sdk.cache.PersistentCache;
import com.zalsabex.sdk.data.DataModel;
import com.zalsabex.sdk.plugin.PluginRun;
import com.ixtefen.pay.android.GGErrorCode;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FriendPluginsTest extends AccountSdkTestBase {

    @Test
    public void friendListsAndTheirInfoArePublished() throws Exception {
        AccountBackend backend = SdkTestAccess.backend(this);
        SdkTestAccess.guestLogin(this);
        // The guest's UID as the backend knows it, used as one end of each friendship.
        String me = PersistentCache.getInstance().getGuestUID();
        // The only difference between the two friends is that this one gets a token for the
        // current app; the in-app list then holds just this one.
        AccountBackend.Account player = backend.newAccount(4);
        player.nickname = "Ann";
        backend.issueToken(player, GGPlatform.getAppId(), 4);
        backend.addFriends(me, player.uid);
        backend.addFriends(me, backend.newAccount(4).uid);

        DataModel.FriendGroupsRet all = (DataModel.FriendGroupsRet)
                PluginRun.start("msdk.load.friendgroups.list", null).awaitResult();
        assertEquals(GGErrorCode.SUCCESS.getCode(), all.flag);
        // Both friends are in the first group of the full list.
        assertEquals(2, all.groups.get(0).friends.size());

        DataModel.FriendGroupsRet inApp = (DataModel.FriendGroupsRet)
                PluginRun.start("msdk.load.inapp.friendgroups.list", null).awaitResult();
        DataModel.Friend friend = inApp.groups.get(0).friends.get(0);
        assertEquals(1, inApp.groups.get(0).friends.size());
        assertEquals(player.uid, friend.uid);

        DataModel.GroupFriendsInfoRet info = (DataModel.GroupFriendsInfoRet)
                PluginRun.start("msdk.group.friend.info", Collections.singletonList(friend.id)).awaitResult();
        assertEquals(GGErrorCode.SUCCESS.getCode(), info.flag);
        assertEquals("Ann", info.info.get(0).nickname);
        assertEquals(player.uid, info.info.get(0).uid);
    }

    @Test
    public void aRefusedTokenIsPublishedAsTheFlagAlone() throws Exception {
        AccountBackend backend = SdkTestAccess.backend(this);
        GGLoginSession session = SdkTestAccess.guestLogin(this);
        // Revokes the backend's record of the session's access token, so the server refuses the
        // plug-in's call.
        backend.revoke(backend.tokens.get(session.getTokenValue().getAuthToken()));

        DataModel.FriendGroupsRet ret = (DataModel.FriendGroupsRet)
                PluginRun.start("msdk.load.friendgroups.list", null).awaitResult();
        assertEquals(GGErrorCode.GOP_ERROR_TOKEN.getCode(), ret.flag);
        // Only the flag is published; groups stays null.
        assertNull(ret.groups);
    }

    @Test
    public void aRequestThatCannotReachTheServerIsPublishedAsAnError() throws Exception {
        SdkTestAccess.guestLogin(this);
        // Once the backend is closed, every request fails to connect; the two list plug-ins report
        // NETWORK_RESPONSE_PARSE_FAIL, while the info plug-in reports UNKNOWN_ERROR.
        SdkTestAccess.backend(this).close();

        DataModel.FriendGroupsRet all = (DataModel.FriendGroupsRet)
                PluginRun.start("msdk.load.friendgroups.list", null).awaitResult();
        assertEquals(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL.getCode(), all.flag);
        DataModel.FriendGroupsRet inApp = (DataModel.FriendGroupsRet)
                PluginRun.start("msdk.load.inapp.friendgroups.list", null).awaitResult();
        assertEquals(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL.getCode(), inApp.flag);
        DataModel.GroupFriendsInfoRet info = (DataModel.GroupFriendsInfoRet)
                PluginRun.start("msdk.group.friend.info", Collections.singletonList("1")).awaitResult();
        assertEquals(GGErrorCode.UNKNOWN_ERROR.getCode(), info.flag);
    }
}
