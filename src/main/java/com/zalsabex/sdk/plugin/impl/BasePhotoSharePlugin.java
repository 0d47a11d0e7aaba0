/*
 * Shares a photo to the GAS app, or its lite package, by reading the whole image file into memory
 * and starting the app's proxy activity for a result, with the bytes and share details carried as
 * extras. Subclasses supply the intent action along with the id and request code that GGPlugin
 * requires. onActivityResult turns the returned result code into SUCCESS or UNKNOWN_ERROR and
 * publishes it through GGPluginManager, which then finishes the host activity.
 */
package com.zalsabex.sdk.plugin.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPhotoShare;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.plugin.GGPlugin;
import com.zalsabex.sdk.plugin.PluginResult;
import com.ixtefen.pay.android.GGErrorCode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Photo share to the GAS app that sends the image bytes in the intent, for app versions that cannot
 * read a shared file Uri. The result of the app's activity is the share's result.
 */
public abstract class BasePhotoSharePlugin extends GGPlugin<GGPhotoShare, PluginResult> {

    /**
     * The action of the intent started in execute; it is the only intent field a subclass varies.
     */
    protected abstract String getIntentAction();

    protected void execute(Activity activity, GGPhotoShare photoShare) {
        byte[] imgData;
        try {
            // An empty path, a missing file and a read failure all leave imgData null, which is
            // reported below as ERROR_IN_PARAMS before any activity starts.
            imgData = TextUtils.isEmpty(photoShare.getFile()) ? null : Files.readAllBytes(new File(photoShare.getFile()).toPath());
        } catch (IOException e) {
            imgData = null;
        }
        if (imgData == null) {
            publishResult(activity, GGErrorCode.ERROR_IN_PARAMS.getCode(), "File doesn't exist");
            return;
        }
        // The full GAS package is preferred when installed; otherwise the lite package is targeted
        // without checking whether it is installed.
        String packageName = Helper.isPackageInstalled("com.ixtefen.gas", activity) ? "com.ixtefen.gas" : "com.ixtefen.gaslite";
        Intent intent = new Intent(getIntentAction());
        intent.setClassName(packageName, "com.ixtefen.gameauth.GPProxyCommonActivity");
        intent.putExtra("com.ixtefen.msdk.share.MediaTagName", photoShare.getMediaTag());
        intent.putExtra("com.ixtefen.msdk.share.ItemType", 1);
        intent.putExtra("com.ixtefen.msdk.share.OpenId", GGLoginSession.getCurrentSession().getOpenId());
        intent.putExtra("com.ixtefen.msdk.share.ShareTo", photoShare.getScene());
        intent.putExtra("com.ixtefen.msdk.share.MessageExt", photoShare.getMessageAction());
        intent.putExtra("com.ixtefen.msdk.share.ImgData", imgData);
        // The length is sent alongside the byte array, and both come from the same read.
        intent.putExtra("com.ixtefen.msdk.share.ImgDataLength", imgData.length);
        intent.putExtra("com.ixtefen.msdk.share.GameId", photoShare.getGameId());
        intent.putExtra("com.ixtefen.msdk.share.AutoAuth", false);
        intent.putExtra("com.ixtefen.msdk.share.SDKVer", GGPlatform.GGGetSDKVersion());
        intent.putExtra("com.ixtefen.msdk.share.SDKEnv", SDKConstants.getEnvironment().toString());
        // The request code has to match getRequestCode so that GGPluginManager.onActivityResult
        // routes the answer back to this plug-in.
        activity.startActivityForResult(intent, getRequestCode());
    }

    @Override
    public boolean onActivityResult(Activity activity, int resultCode, Intent data) {
        // Any code other than RESULT_OK, including RESULT_CANCELED when the user backs out, maps
        // to UNKNOWN_ERROR; returning true marks the result as consumed.
        publishResult(activity, (resultCode == Activity.RESULT_OK ? GGErrorCode.SUCCESS : GGErrorCode.UNKNOWN_ERROR).getCode(), "");
        return true;
    }
}
