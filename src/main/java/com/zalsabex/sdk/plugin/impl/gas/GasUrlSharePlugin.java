/*
 * Shares a link through another app by launching its proxy activity with an explicit intent that
 * carries the URL, scene, game id and session details. The same three checks as in the text plugin
 * run first, and each failed check publishes an error and stops. Unlike the text plugin, no title,
 * description or image extras are sent. onActivityResult maps the returned code to SUCCESS or
 * UNKNOWN_ERROR.
 */
package com.zalsabex.sdk.plugin.impl.gas;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.GGTextShare;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.plugin.GGPlugin;
import com.zalsabex.sdk.plugin.PluginResult;
import com.ixtefen.pay.android.GGErrorCode;

public class GasUrlSharePlugin extends GGPlugin<GGTextShare, PluginResult> {
    @Override
    public String getId() {
        return "gas.share.url";
    }

    @Override
    public Integer getRequestCode() {
        return 2896;
    }

    @Override
    protected void executeAction(Activity activity, GGTextShare textShare) {
        if (textShare == null) {
            publishResult(activity, GGErrorCode.ERROR_IN_PARAMS.getCode());
            return;
        }

        if (!GGPlatform.GGIsPlatformInstalled(activity, 1)) {
            publishResult(activity, GGErrorCode.APP_NOT_INSTALLED.getCode());
            return;
        }

        if (!Helper.isSupportGasShare(activity)) {
            publishResult(activity, GGErrorCode.UNSUPPORTED_API.getCode());
            return;
        }

        Intent intent = new Intent();
        String packageName;
        // Uses the full package if it is installed and the lite package otherwise.
        if (Helper.isPackageInstalled("com.ixtefen.gas", activity)) {
            packageName = "com.ixtefen.gas";
        } else {
            packageName = "com.ixtefen.gaslite";
        }
        intent.setPackage(packageName);
        // The class name plus the package make the intent explicit to the chosen package's proxy
        // activity.
        intent.setClassName(packageName, "com.ixtefen.gameauth.GPProxyCommonActivity");
        intent.setAction("com.ixtefen.gas.intent.GAME_SHARE");

        intent.putExtra("com.ixtefen.msdk.share.MediaTagName", textShare.getMediaTag());
        // The URL comes from the same GGTextShare type that the text plugin uses, read here
        // through getUrl().
        intent.putExtra("com.ixtefen.msdk.share.Url", textShare.getUrl());
        intent.putExtra("com.ixtefen.msdk.share.OpenId", GGLoginSession.getCurrentSession().getOpenId());
        // ItemType 2 marks a URL share.
        intent.putExtra("com.ixtefen.msdk.share.ItemType", 2);
        intent.putExtra("com.ixtefen.msdk.share.ShareTo", textShare.getScene());
        intent.putExtra("com.ixtefen.msdk.share.GameId", textShare.getGameId());
        intent.putExtra("com.ixtefen.msdk.share.AutoAuth", false);
        intent.putExtra("com.ixtefen.msdk.share.SDKVer", GGPlatform.GGGetSDKVersion());
        intent.putExtra("com.ixtefen.msdk.share.SDKEnv", SDKConstants.getEnvironment().toString());
        // Started for a result under request code 2896.
        activity.startActivityForResult(intent, getRequestCode());
    }

    @Override
    public boolean onActivityResult(Activity activity, int resultCode, Intent data) {
        // RESULT_OK (-1) publishes SUCCESS; any other code, including a cancel, publishes
        // UNKNOWN_ERROR.
        publishResult(activity, (resultCode == Activity.RESULT_OK ?  GGErrorCode.SUCCESS : GGErrorCode.UNKNOWN_ERROR).getCode(), "");
        return true;
    }
}
