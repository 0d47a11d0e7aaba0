/*
 * Loads the in-app friend groups on a background thread and publishes a FriendGroupsRet through
 * GGPluginManager under this plugin's id. The flow matches the plain friend-group loader but calls
 * getFriendGroupsInAppSync. One result object is created before the task starts and is shared by
 * the background call and its fault continuation, which rewrites only its flag.
 */
package com.zalsabex.sdk.plugin.impl.friends;

import android.app.Activity;
import android.content.Intent;

import bolts.Task;

import com.zalsabex.sdk.data.DataModel;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.networking.model.GetFriendGroupsResponse;
import com.zalsabex.sdk.networking.service.SocialService;
import com.zalsabex.sdk.plugin.GGPluginManager;
import com.zalsabex.sdk.plugin.PluginUtil;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.exception.GGException;

import java.util.concurrent.Callable;

public class LoadInAppFriendGroupList extends BaseLoadGroupPlugin<Void, DataModel.FriendGroupsRet> {
    @Override
    public String getId() {
        return "msdk.load.inapp.friendgroups.list";
    }

    @Override
    public Integer getRequestCode() {
        return 2898;
    }

    @Override
    protected void executeAction(final Activity activity, Void args) {
        // Both callbacks capture this object, so a result published from the fault path keeps any
        // groups that were set before the throw.
        final DataModel.FriendGroupsRet ret = new DataModel.FriendGroupsRet();
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws GGException {
                GetFriendGroupsResponse getFriendGroupsResponse = SocialService.getFriendGroupsInAppSync();
                GGErrorCode responseCode = Helper.convertErrorCode(getFriendGroupsResponse.getError());
                // A null conversion means no error was reported, and the request is treated as
                // SUCCESS.
                if (responseCode == null) {
                    responseCode = GGErrorCode.SUCCESS;
                }
                ret.flag = responseCode.getCode();
                if (responseCode == GGErrorCode.SUCCESS) {
                    ret.flag = GGErrorCode.SUCCESS.getCode();
                    ret.groups = PluginUtil.parseFriendGroups(getFriendGroupsResponse.getGroups());
                }
                GGPluginManager.getInstance().publishResult(ret, activity, getId());
                return null;
            }
        }).continueWith(task -> {
            // A request that throws, e.g. on a network failure, still publishes its error code.
            if (task.isFaulted()) {
                // Only flag is overwritten here; the other fields keep whatever the background
                // call assigned.
                ret.flag = task.getError() instanceof GGException
                        ? ((GGException) task.getError()).getErrorCode().getCode() : GGErrorCode.UNKNOWN_ERROR.getCode();
                GGPluginManager.getInstance().publishResult(ret, activity, getId());
            }
            return null;
        });
    }

    @Override
    public boolean onActivityResult(Activity activity, int resultCode, Intent data) {
        // Returns false for every call without using its arguments.
        return false;
    }
}
