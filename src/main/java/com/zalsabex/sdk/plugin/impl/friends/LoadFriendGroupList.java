/*
 * Loads the user's friend groups on a background thread and publishes a FriendGroupsRet through
 * GGPluginManager under this plugin's id. executeAction runs the blocking SocialService call
 * through Task.callInBackground, maps its error to a GGErrorCode and parses the groups only on
 * SUCCESS. If that call throws, a continuation publishes a separate result that holds only an
 * error code.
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

public class LoadFriendGroupList extends BaseLoadGroupPlugin<Void, DataModel.FriendGroupsRet> {
    @Override
    public String getId() {
        // This key identifies the result and is passed to publishResult on both the success and
        // the fault paths.
        return "msdk.load.friendgroups.list";
    }

    @Override
    public Integer getRequestCode() {
        return 2897;
    }

    @Override
    protected void executeAction(final Activity activity, Void args) {
        Task.callInBackground(new Callable<Void>() {
            @Override
            public Void call() throws GGException {
                GetFriendGroupsResponse getFriendGroupsResponse = SocialService.getFriendGroupsSync();
                GGErrorCode responseCode = Helper.convertErrorCode(getFriendGroupsResponse.getError());
                // A null conversion is read as no error, so the request counts as successful.
                if (responseCode == null) {
                    responseCode = GGErrorCode.SUCCESS;
                }
                final DataModel.FriendGroupsRet ret = new DataModel.FriendGroupsRet();
                ret.flag = responseCode.getCode();
                if (responseCode == GGErrorCode.SUCCESS) {
                    ret.flag = GGErrorCode.SUCCESS.getCode();
                    // On any failure code the groups stay unset, and only flag tells the caller
                    // what went wrong.
                    ret.groups = PluginUtil.parseFriendGroups(getFriendGroupsResponse.getGroups());
                }
                GGPluginManager.getInstance().publishResult(ret, activity, getId());
                return null;
            }
        }).continueWith(task -> {
            // A request that throws, e.g. on a network failure, still publishes its error code.
            if (task.isFaulted()) {
                final DataModel.FriendGroupsRet ret = new DataModel.FriendGroupsRet();
                // Only a GGException carries its own code; any other throwable is reported as
                // UNKNOWN_ERROR.
                ret.flag = task.getError() instanceof GGException
                        ? ((GGException) task.getError()).getErrorCode().getCode() : GGErrorCode.UNKNOWN_ERROR.getCode();
                GGPluginManager.getInstance().publishResult(ret, activity, getId());
            }
            return null;
        });
    }

    @Override
    public boolean onActivityResult(Activity activity, int resultCode, Intent data) {
        // Returns false for every call without reading its arguments.
        return false;
    }
}
