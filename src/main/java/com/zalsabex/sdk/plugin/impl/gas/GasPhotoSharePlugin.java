/*
 * Shares a photo through another app by launching that app's proxy activity with an explicit
 * intent that carries a content URI and share metadata. Checks run in a fixed order: null input,
 * then the platform check, then share support. Each failed check publishes an error code and
 * stops. When large-image sharing is supported and a path is given, the file is sent directly, and
 * a missing file or null URI publishes ERROR_IN_PARAMS. With an empty path or no large-image
 * support, the share is handed to the base class's execute.
 */
package com.zalsabex.sdk.plugin.impl.gas;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPhotoShare;
import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.SDKConstants;
import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.helper.FileUtil;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.plugin.impl.BasePhotoSharePlugin;
import com.ixtefen.pay.android.GGErrorCode;

import java.io.File;

public class GasPhotoSharePlugin extends BasePhotoSharePlugin {
    @Override
    public String getId() {
        return "gas.share.photo";
    }

    @Override
    public Integer getRequestCode() {
        return 2895;
    }

    @Override
    protected void executeAction(Activity activity, GGPhotoShare photoShare) {
        //check params
        if (photoShare == null) {
            publishResult(activity, GGErrorCode.ERROR_IN_PARAMS.getCode());
            return;
        }

        // Uses the same platform id, 1, that the text and URL share plugins check.
        if (!GGPlatform.GGIsPlatformInstalled(activity, 1)) {
            publishResult(activity, GGErrorCode.APP_NOT_INSTALLED.getCode());
            return;
        }
        if (!Helper.isSupportGasShare(activity)) {
            publishResult(activity, GGErrorCode.UNSUPPORTED_API.getCode());
            return;
        }
        // Without large-image support, or with an empty path, control skips this block and reaches
        // super.execute below.
        if (Helper.isSupportGasBigImageShare(activity)) {
            String path = photoShare.getFile();
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                if (file.exists()) {
                    Uri imgUri = FileUtil.getUriForFile(activity, file);
                    // A null URI from FileUtil is reported as a parameter error, and nothing is
                    // launched.
                    if (imgUri == null) {
                        publishResult(activity, GGErrorCode.ERROR_IN_PARAMS.getCode());
                    } else {
                        Intent intent = new Intent();
                        // prefer the full app, fall back to the lite one
                        String packageName;
                        if (Helper.isPackageInstalled("com.ixtefen.gas", activity)) {
                            packageName = "com.ixtefen.gas";
                        } else {
                            packageName = "com.ixtefen.gaslite";
                        }
                        // Setting both the class name and the package makes the intent explicit,
                        // so only the proxy activity in the chosen package receives it.
                        intent.setClassName(packageName, "com.ixtefen.gameauth.GPProxyCommonActivity");

                        intent.setPackage(packageName);
                        intent.setAction("com.ixtefen.gas.intent.GAME_SHARE");
                        intent.setData(imgUri);
                        // Grants the receiving app read access to the content URI; without this
                        // flag the receiver could not open the image.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        String sharePicName = photoShare.getMediaTag();
                        intent.putExtra("com.ixtefen.msdk.share.MediaTagName", sharePicName);
                        // ItemType is 1 for photos; the text plugin sends 0 and the URL plugin
                        // sends 2.
                        intent.putExtra("com.ixtefen.msdk.share.ItemType", 1);
                        intent.putExtra("com.ixtefen.msdk.share.OpenId", GGLoginSession.getCurrentSession().getOpenId());
                        intent.putExtra("com.ixtefen.msdk.share.ShareTo", photoShare.getScene());
                        intent.putExtra("com.ixtefen.msdk.share.MessageExt", photoShare.getMessageAction());
                        // Only the file size travels as an extra; the image itself is reached
                        // through the URI set above, not sent as bytes.
                        intent.putExtra("com.ixtefen.msdk.share.ImgDataLength", (int) file.length());
                        intent.putExtra("com.ixtefen.msdk.share.GameId", photoShare.getGameId());
                        intent.putExtra("com.ixtefen.msdk.share.AutoAuth", false);
                        intent.putExtra("com.ixtefen.msdk.share.SDKVer", GGPlatform.GGGetSDKVersion());
                        intent.putExtra("com.ixtefen.msdk.share.SDKEnv", SDKConstants.getEnvironment().toString());
                        // Started for a result under request code 2895.
                        activity.startActivityForResult(intent, getRequestCode());
                    }
                    // Returns after either URI branch, so the fallback to super.execute does not
                    // also run.
                    return;
                } else {
                    BBLogger.i("File doesn't exist:" + path);
                    // Logs the path and publishes ERROR_IN_PARAMS with a message instead of
                    // falling back to the base flow.
                    publishResult(activity, GGErrorCode.ERROR_IN_PARAMS.getCode(), "File doesn't exist");
                    return;
                }
            }
        }
        // Passes the same activity and share object to the base class's execute.
        super.execute(activity, photoShare);
    }

    @Override
    protected String getIntentAction() {
        // Returns the same action string that is set on the direct intent above.
        return "com.ixtefen.gas.intent.GAME_SHARE";
    }
}
