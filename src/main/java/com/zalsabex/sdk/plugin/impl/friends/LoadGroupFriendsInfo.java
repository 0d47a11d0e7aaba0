/*
 * Fetches profile info for a list of friend ids on a background thread and publishes a
 * GroupFriendsInfoRet through GGPluginManager under this plugin's id. The inherited
 * getResponseCode turns the raw JSON response into a GGErrorCode, and the info list is parsed only
 * when that code is SUCCESS. If the background work throws, a continuation publishes a result that
 * holds only an error code.
 */
package com.zalsabex.sdk.plugin.impl.friends;

import android.app.Activity;
import android.content.Intent;

import bolts.Task;

import com.zalsabex.sdk.data.DataModel;
import com.zalsabex.sdk.networking.service.SocialService;
import com.zalsabex.sdk.plugin.GGPluginManager;
import com.zalsabex.sdk.plugin.PluginUtil;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.exception.GGException;

import java.util.List;

import org.json.JSONObject;

public class LoadGroupFriendsInfo extends BaseLoadGroupPlugin<List<String>, DataModel.GroupFriendsInfoRet> {
    @Override
    public String getId() {
        return "msdk.group.friend.info";
    }

    @Override
    public Integer getRequestCode() {
        return 2899;
    }

    @Override
    protected void executeAction(final Activity activity, final List<String> friendRealIds) {
        Task.callInBackground(() -> {
            // friendRealIds is passed to the service unchanged, and no null or empty check is made
            // here.
            JSONObject response = SocialService.getFriendsInfoV2Sync(friendRealIds);
            GGErrorCode responseCode = getResponseCode(response);

            DataModel.GroupFriendsInfoRet ret = new DataModel.GroupFriendsInfoRet();
            ret.flag = responseCode.getCode();
            if (responseCode == GGErrorCode.SUCCESS) {
                // On any other code info stays unset, and flag alone reports the failure.
                ret.info = PluginUtil.parseGroupUserInfoList(response);
            }
            GGPluginManager.getInstance().publishResult(ret, activity, getId());
            return null;
        }).continueWith(task -> {
            // A request that throws, e.g. on a network failure, still publishes its error code.
            if (task.isFaulted()) {
                DataModel.GroupFriendsInfoRet ret = new DataModel.GroupFriendsInfoRet();
                // A GGException supplies its own code, while any other throwable becomes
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
        return false;
    }
}
