/*
 * Shares text through another app by launching its proxy activity with an explicit intent that
 * carries a title, description, thumbnail bytes and session details. The input is checked first,
 * in this order: null share, platform install, then share support. Each failed check publishes its
 * error code and stops. onActivityResult turns the returned code into SUCCESS or UNKNOWN_ERROR
 * with an empty message.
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

public class GasTextSharePlugin extends GGPlugin<GGTextShare, PluginResult> {
    @Override
    public String getId() {
        return "gas.share.text";
    }

    @Override
    public Integer getRequestCode() {
        return 2894;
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
        // Picks the full package when it is installed and otherwise the lite one, with no further
        // check on the lite one here.
        if (Helper.isPackageInstalled("com.ixtefen.gas", activity)) {
            packageName = "com.ixtefen.gas";
        } else {
            packageName = "com.ixtefen.gaslite";
        }
        // Setting both the class name and the package makes the intent explicit, so it reaches
        // only the proxy activity of the chosen package.
        intent.setClassName(packageName, "com.ixtefen.gameauth.GPProxyCommonActivity");
        intent.setPackage(packageName);
        intent.setAction("com.ixtefen.gas.intent.GAME_SHARE");

        intent.putExtra("com.ixtefen.msdk.share.MediaTagName", textShare.getMediaTag());
        intent.putExtra("com.ixtefen.msdk.share.Title", textShare.getTitle());
        // Text shares send an empty URL; the URL plugin fills this extra from the share instead.
        intent.putExtra("com.ixtefen.msdk.share.Url", "");
        intent.putExtra("com.ixtefen.msdk.share.OpenId", GGLoginSession.getCurrentSession().getOpenId());
        intent.putExtra("com.ixtefen.msdk.share.Description", textShare.getDesc());
        // ItemType 0 marks a text share, against 1 for photos and 2 for URLs.
        intent.putExtra("com.ixtefen.msdk.share.ItemType", 0);
        intent.putExtra("com.ixtefen.msdk.share.ShareTo", textShare.getScene());
        // The thumbnail travels as raw bytes inside the intent, and its length goes in a separate
        // extra.
        intent.putExtra("com.ixtefen.msdk.share.ImgData", textShare.getThumbData());
        intent.putExtra("com.ixtefen.msdk.share.ImgDataLength", textShare.getThumDataLength());
        intent.putExtra("com.ixtefen.msdk.share.GameId", textShare.getGameId());
        intent.putExtra("com.ixtefen.msdk.share.AutoAuth", false);
        intent.putExtra("com.ixtefen.msdk.share.SDKVer", GGPlatform.GGGetSDKVersion());
        intent.putExtra("com.ixtefen.msdk.share.SDKEnv", SDKConstants.getEnvironment().toString());
        // Started for a result under request code 2894.
        activity.startActivityForResult(intent, getRequestCode());
    }

    @Override
    public boolean onActivityResult(Activity activity, int resultCode, Intent data) {
        // Only Activity.RESULT_OK (-1) maps to SUCCESS; a cancel or any other value becomes
        // UNKNOWN_ERROR, always with an empty message.
        publishResult(activity, (resultCode == Activity.RESULT_OK ?  GGErrorCode.SUCCESS : GGErrorCode.UNKNOWN_ERROR).getCode(), "");
        // Returns true, whereas the friend loaders return false.
        return true;
    }
}
