/*
 * Routes the SDK's Instagram friend requests to Android ACTION_SEND intents that are limited to
 * the Instagram package. share accepts only image requests (type 10002). A web-URL image goes to
 * dealNetImg, which fetches the bitmap, writes it to a temporary PNG and passes that path to
 * insShareLocalImg; a local path goes to insShareLocalImg directly. sendMessage sends text (10000)
 * through insShareText and links (10001) through insShareLink. Results reach
 * IT.onPluginRetCallback under method id 211 for share and 212 for sendMessage, and both run
 * checkAppInstalled before dispatching.
 */
package com.tencent.gcloud.msdk.friend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import androidx.core.content.FileProvider;

import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.api.friend.MSDKFriendReqInfo;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.friend.IFriend;
import com.tencent.gcloud.msdk.tools.IT;
import com.tencent.gcloud.msdk.tools.MSDKDeviceInfo;
import com.tencent.gcloud.msdk.tools.MSDKLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class InstagramFriend implements IFriend {
    /**
     * Type tag passed to IT.reportPlugin when an instance is built.
     */
    private static final String INSTAGRAM_FRIEND_REPORT_TYPE = "InstagramFriend";

    /**
     * Package given to every setPackage call here, and the package that checkAppInstalled looks
     * for.
     */
    private static final String INSTAGRAM_PACKAGE_NAME = "com.instagram.android";
    /**
     * Config key read by checkAppInstalled with a default of true, so the install check runs
     * unless the config turns it off.
     */
    private static final String ENABLE_PACKAGE_CHECK = "ENABLE_PACKAGE_CHECK";
    /**
     * Appended to the host app's package name to form the FileProvider authority; for example,
     * package com.example.game gives com.example.game.msdkins.provider.
     */
    private static final String MSDK_INSTAGRAM_FILE_PROVIDER = ".msdkins.provider";
    /**
     * Fixed name inside the "system-share" directory, so each web-image share overwrites the
     * previous temporary file.
     */
    private static final String MSDKInsShareFileName = "MSDKInsShareTemp.png";

    /**
     * Logs and reports the plugin once per instance, tagged with the caller's sequence id.
     */
    public InstagramFriend(String seqID){
        MSDKLog.d("[ " + seqID + " ] InstagramFriend initialize");
        IT.reportPlugin("5.35.000", INSTAGRAM_FRIEND_REPORT_TYPE, "5.35.000", seqID, null);
    }

    /**
     * Returns false for every platform and scene, ignoring its arguments.
     */
    @Override
    public boolean isBackendSupported(int platform, int scene, String seqID) {
        MSDKLog.d("[ " + seqID + " ] InstagramFriend isBackendSupported returns false");
        return false;
    }

    /**
     * Fails at once with method id 213 and code 7. optionalParam serves as the sequence id, and
     * the observer id is fixed at 202 instead of coming from a parameter.
     */
    @Override
    public void queryFriends(String method, int pageIndex, int pageCount, boolean donotPlaySE, String optionalParam, String paramExtend) {
        // ins 不支持拉取好友数据
        MSDKLog.d("[ " + optionalParam + " ] InstagramFriend addFriend is not support");
        IT.onPluginRetCallback(202, new MSDKRet(213, 7), optionalParam);
    }

    /**
     * Refuses with method id 214 and code 7, the same code the other unsupported paths here use.
     */
    @Override
    public void addFriend(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        // ins 不支持添加好友
        MSDKLog.d("[ " + seqID + " ] InstagramFriend addFriend is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(214, 7), seqID);
    }

    /**
     * Checks run in order: null request, then missing activity, then the required field for the
     * type. A null reqInfo therefore gets code 11 before the activity is checked. Only type 10002
     * goes on to Instagram; text and link requests whose fields are present fall to the default
     * branch and get code 7.
     */
    @Override
    public void share(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        if (reqInfo == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 11, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] Instagram sendMessage failed, reqInfo is null");
            return;
        }

        if (MSDKPlatform.getActivity() == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 17, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] Instagram sendMessage failed, execute MSDKPlatform.initialize() first");
            return;
        }

        MSDKLog.d("[ " + seqID + " ] InstagramFriend share with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);

        // 非空参数检查
        if (reqInfo.type == 10000 && IT.isEmpty(reqInfo.desc) || reqInfo.type == 10001 && IT.isEmpty(reqInfo.link) ||
                reqInfo.type == 10002 && IT.isEmpty(reqInfo.imagePath)) {
            MSDKLog.e("[ " + seqID + " ] InstagramFriend share failed, check share type and required params");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 11, 1, ""), seqID);
            return;
        }

        switch (reqInfo.type) {
            case 10002:{

                // Runs before the URL test, so no download starts when Instagram is missing.
                // checkAppInstalled already sends the failure callback, so a bare return is
                // enough.
                if(!checkAppInstalled(211, observerID, seqID)) {
                    return;
                }

                boolean isWebUrl = Patterns.WEB_URL.matcher(reqInfo.imagePath).matches();
                if (isWebUrl) {
                    //拷贝
                    dealNetImg(reqInfo, observerID, seqID);

                } else {
                    //将本地图片分享ins
                    insShareLocalImg(reqInfo, observerID, seqID);
                }
                break;
            }
            default:
                MSDKLog.e("[ " + seqID + " ] InstagramFriend share not support current share type");
                IT.onPluginRetCallback(observerID, new MSDKRet(211, 7,1,"share type is not support"), seqID);
                break;
        }
    }

    @Override
    public void sendToGameCenter(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[ " + seqID + " ] InstagramFriend sendToGameCenter is not support");
        IT.onPluginRetCallback(observerID, new MSDKRet(215, 7), seqID);
    }


    /**
     * Follows the same validation order as share but reports under method id 212. The entry log
     * runs before the null check, and string concatenation prints a null reqInfo as "null". Each
     * supported type checks installation inside its own case, so an unsupported type gets code 7
     * without the package check.
     */
    @Override
    public void sendMessage(MSDKFriendReqInfo reqInfo, String seqID, int observerID) {
        MSDKLog.d("[" + seqID + "] send instagram, the reqInfo is " + reqInfo);

        //参数校验
        if (reqInfo == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 11, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] Instagram sendMessage failed, reqInfo is null");
            return;
        }

        if (MSDKPlatform.getActivity() == null) {
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 17, 1, "execute MSDKPlatform.initialize() first"), seqID);
            MSDKLog.e("[ " + seqID + " ] Instagram sendMessage failed, execute MSDKPlatform.initialize() first");
            return;
        }

        // Only 10000 and 10001 have a required field here. An image request passes this check and
        // is then refused by the default branch.
        if ((10001 == reqInfo.type && IT.isEmpty(reqInfo.link))
                || (10000 == reqInfo.type && IT.isEmpty(reqInfo.desc))) {
            MSDKLog.e("[ " + seqID + " ] Instagram sendMessage failed, check send type and required params");
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 11, 1, "Instagram send link failed, reqInfo.link is null"), seqID);
            return;
        }

        switch (reqInfo.type) {
            case 10000: {
                if (!checkAppInstalled(212, observerID, seqID)) {
                    return;
                }
                insShareText(reqInfo, observerID, seqID);
                break;
            }
            case 10001: {
                if (!checkAppInstalled(212, observerID, seqID)) {
                    return;
                }
                insShareLink(reqInfo, observerID, seqID);
                break;
            }
            default:
                IT.onPluginRetCallback(observerID, new MSDKRet(212, 7,1,"sendMessage type is not support"), seqID);
                MSDKLog.e("[ " + seqID + " ] Instagram send type = " + reqInfo.type + " is not support ");
        }

        MSDKLog.d("[" + seqID + "] Instagram send message finish");
    }

    @Override
    public boolean needOpenid2Uid(int platform, MSDKFriendReqInfo reqInfo, String seqID) {
        MSDKLog.d("[ " + seqID + " ] InstagramFriend needOpenid2Uid returns false");
        return false;
    }

    private void insShareText(final MSDKFriendReqInfo reqInfo, final int observerID, String seqID) {
        MSDKLog.d("[ " + seqID + " ] insShareText with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, reqInfo.desc);
        intent.setPackage(INSTAGRAM_PACKAGE_NAME);
        if (!IT.isEmpty(reqInfo.title)) {
            intent.putExtra(Intent.EXTRA_TITLE, reqInfo.title);
        }
        // Read again because this helper receives no activity from its caller. sendMessage has
        // already checked it, so the else branch covers only a change between the two reads.
        Activity activity = MSDKPlatform.getActivity();
        if (activity != null) {
            // The intent is limited to the Instagram package. If ENABLE_PACKAGE_CHECK is off and
            // the app is missing, startActivity throws ActivityNotFoundException, reported as not
            // installed.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MSDKLog.e("[ " + seqID + " ] insShareText failed, Instagram is not installed");
                IT.onPluginRetCallback(observerID, new MSDKRet(212, 15, 1, ""), seqID);
                return;
            }
            MSDKLog.d("[ " + seqID + " ] insShareText success ");
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 0, 1), seqID);
        } else {
            MSDKLog.e("[ " + seqID + " ] insShareText failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 17,1), seqID);
        }
    }

    private void insShareLink(final MSDKFriendReqInfo reqInfo, final int observerID, String seqID) {
        MSDKLog.d("[ " + seqID + " ] insShareLink with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/*");
        intent.putExtra(Intent.EXTRA_TEXT, reqInfo.link);
        intent.setPackage(INSTAGRAM_PACKAGE_NAME);
        if (!IT.isEmpty(reqInfo.title)) {
            intent.putExtra(Intent.EXTRA_TITLE, reqInfo.title);
        }

        Activity activity = MSDKPlatform.getActivity();
        if (activity != null) {
            // Catches the not-installed case that checkAppInstalled skips when
            // ENABLE_PACKAGE_CHECK is off, reporting code 15.
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                MSDKLog.e("[ " + seqID + " ] insShareLink failed, Instagram is not installed");
                IT.onPluginRetCallback(observerID, new MSDKRet(212, 15, 1, ""), seqID);
                return;
            }
            MSDKLog.d("[ " + seqID + " ] insShareLink success ");
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 0,1), seqID);
        } else {
            MSDKLog.e("[ " + seqID + " ] insShareLink failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(212, 17,1), seqID);
        }
    }

    /**
     * Public, so it checks the activity again itself. IT.queryBitmap gets imagePath and a
     * callback: onResult forwards a result, while onNotify receives a map that must hold the
     * bitmap under that same imagePath key.
     */
    public void dealNetImg(final MSDKFriendReqInfo reqInfo, final int observerID, final String seqID) {
        MSDKLog.d("[ " + seqID + " ] dealNetImg with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        if (MSDKPlatform.getActivity() == null) {
            MSDKLog.d("[ " + seqID + " ] dealNetImg failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 17, 1), seqID);
            return;
        }

        IT.queryBitmap(new MSDKInnerCallback<HashMap<String, Bitmap>>() {
            @Override
            public void onResult(MSDKRet result) {
                MSDKLog.d("[ " + seqID + " ] queryBitmap onResult : " + result.toString());
                // Overwrites the method id on the result queryBitmap produced, so the observer
                // sees it as a share (211) result.
                result.methodNameID = 211;
                IT.onPluginRetCallback(observerID, result, seqID);
            }

            @Override
            public void onNotify(HashMap<String, Bitmap> bitmapHashMap) {
                // An empty map and a map without the requested key both fail with code 11. The
                // lookup key must equal reqInfo.imagePath exactly as it was passed to queryBitmap.
                if (IT.isEmpty(bitmapHashMap) || null == bitmapHashMap.get(reqInfo.imagePath)) {
                    MSDKLog.e("[ " + seqID + " ] failed to deal image : " + reqInfo.imagePath);
                    IT.onPluginRetCallback(observerID, new MSDKRet(211, 11, 1, "failed to deal image"), seqID);
                    return;
                }

                Bitmap bitmap = bitmapHashMap.get(reqInfo.imagePath);
                //保存到本地
                FileOutputStream fos = null;
                try {
                    // A null directory from IT.getStoragePath means there is nowhere to write,
                    // which is reported with code 3 like the other save failures.
                    File file = IT.getStoragePath(MSDKPlatform.getActivity(), "system-share");
                    if (null == file) {
                        MSDKLog.e("[ " + seqID + " ] failed to save image : " + reqInfo.imagePath);
                        IT.onPluginRetCallback(observerID, new MSDKRet(211, 3, 1, "failed to save image"), seqID);
                        return;
                    }
                    File saveFile = new File(file, MSDKInsShareFileName);
                    // Removes the leftover from an earlier share before writing; with the fixed
                    // file name, only the latest image is kept on disk.
                    if (saveFile.exists()) {
                        saveFile.delete();
                    }
                    fos = new FileOutputStream(saveFile);
                    // PNG is lossless, so the quality value 100 has no effect. A false return from
                    // compress is reported with code 3.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                        MSDKLog.e("[ " + seqID + " ] failed to save bitmap");
                        IT.onPluginRetCallback(observerID, new MSDKRet(211, 3, 1, "failed to save bitmap"), seqID);
                        return;
                    }
                    // Changes reqInfo in place: from here imagePath names the local copy, so
                    // insShareLocalImg shares that file, and the caller's object keeps the new
                    // path afterwards.
                    reqInfo.imagePath = saveFile.getAbsolutePath();
                    // Runs before finally closes fos. FileOutputStream has no buffer of its own,
                    // so the bytes compress wrote are already in the file.
                    insShareLocalImg(reqInfo, observerID, seqID);
                } catch (Exception e) {
                    MSDKLog.e("[ " + seqID + " ] failed to compress bitmap : " + e.getMessage());
                    IT.onPluginRetCallback(observerID, new MSDKRet(211, 3, 1, "failed to compress bitmap"), seqID);
                } finally {
                    // fos stays null when the directory lookup failed or the stream could not be
                    // opened, so there is nothing to close.
                    if (null != fos) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            MSDKLog.e("close output stream error : " + e.getMessage());
                        }
                    }
                }
            }
        }, reqInfo.imagePath);

    }

    /**
     * Turns a local file path into a URI Instagram can read, then opens a chooser for an
     * ACTION_SEND intent limited to Instagram. It does not check installation itself; share does
     * that before calling it.
     */
    public void insShareLocalImg(final MSDKFriendReqInfo reqInfo, final int observerID, String seqID) {
        MSDKLog.d("[ " + seqID + " ] insShareLocalImg with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(INSTAGRAM_PACKAGE_NAME);
        if (!IT.isEmpty(reqInfo.title)) {
            intent.putExtra(Intent.EXTRA_TITLE, reqInfo.title);
        }

        Uri uri;
        // A missing file is reported with code 11, the same code as a missing required field.
        File imageFile = new File(reqInfo.imagePath);
        if (!imageFile.exists()) {
            MSDKLog.e("[ " + seqID + " ] insShareImg failed, imagePath : " + imageFile.getAbsolutePath() + " is not exist");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 11, 1, "imagePath is not exist"), seqID);
            return;
        }

        // The authority must equal a FileProvider declared in the manifest as the app package plus
        // ".msdkins.provider". getUriForFile throws IllegalArgumentException for a file outside
        // that provider's configured paths, which leaves the uri null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String auth = MSDKPlatform.getActivity().getApplication().getPackageName() + MSDK_INSTAGRAM_FILE_PROVIDER;
            MSDKLog.d("[ " + seqID + " ] providerAuth path : " + auth);
            try {
                uri = FileProvider.getUriForFile(MSDKPlatform.getActivity(), auth, imageFile);
            } catch (IllegalArgumentException e) {
                MSDKLog.e("[ " + seqID + " ] " + e.getMessage());
                uri = null;
            }
        } else {
            // Below M this is a file URI, not a content URI.
            uri = Uri.fromFile(imageFile);
        }

        if (null == uri) {
            MSDKLog.e("[ " + seqID + " ] insShareImg failed, uri is null");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 11, 1, "uri is null"), seqID);
            return;
        }

        MSDKLog.d("[ " + seqID + " ]imagePath is : " + reqInfo.imagePath + " and uri is : " + uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the FileProvider content URI; without it,
        // access to the URI would be refused.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Activity activity = MSDKPlatform.getActivity();
        if (activity != null) {
            // A null title becomes an empty chooser title, while an empty non-null title is passed
            // as is. Success is reported once the chooser starts, before the user picks a target.
            activity.startActivity(Intent.createChooser(intent, null == reqInfo.title ? "" : reqInfo.title));
            MSDKLog.d("[ " + seqID + " ] insShareImg success ");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 0,1), seqID);
        } else {
            MSDKLog.e("[ " + seqID + " ] insShareImg failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 17,1), seqID);
        }
    }

    private void insShareVideo(final MSDKFriendReqInfo reqInfo, final int observerID, String seqID) {
        MSDKLog.d("[ " + seqID + " ] insShareVideo with args reqInfo : " + reqInfo.toString() + ", observerId : " + observerID);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("video/*");
        intent.setPackage(INSTAGRAM_PACKAGE_NAME);
        if (!IT.isEmpty(reqInfo.title)) {
            intent.putExtra(Intent.EXTRA_TITLE, reqInfo.title);
        }

        Uri uri;
        File videoFile = new File(reqInfo.mediaPath);
        if (!videoFile.exists()) {
            MSDKLog.e("[ " + seqID + " ] insShareVideo failed, video : " + videoFile.getAbsolutePath() + " is not exist");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 11, 1, "video path is not exist"), seqID);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String auth = MSDKPlatform.getActivity().getApplication().getPackageName() + MSDK_INSTAGRAM_FILE_PROVIDER;
            MSDKLog.d("[ " + seqID + " ] providerAuth path : " + auth);
            try {
                uri = FileProvider.getUriForFile(MSDKPlatform.getActivity(), auth, videoFile);
            } catch (IllegalArgumentException e) {
                MSDKLog.e("[ " + seqID + " ] " + e.getMessage());
                uri = null;
            }
        } else {
            uri = Uri.fromFile(videoFile);
        }

        if (null == uri) {
            MSDKLog.e("[ " + seqID + " ] insShareImg failed, uri is null");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 11, 1, "uri is null"), seqID);
            return;
        }

        MSDKLog.d("[ " + seqID + " ]imagePath is : " + reqInfo.imagePath + " and uri is : " + uri);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Activity activity = MSDKPlatform.getActivity();
        if (activity != null) {
            activity.startActivity(Intent.createChooser(intent, null == reqInfo.title ? "" : reqInfo.title));
            MSDKLog.d("[ " + seqID + " ] insShareVideo success ");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 0,1), seqID);
        } else {
            MSDKLog.e("[ " + seqID + " ] insShareVideo failed, execute MSDKPlatform.initialize() first!");
            IT.onPluginRetCallback(observerID, new MSDKRet(211, 17,1), seqID);
        }
    }

    // 检查Instagram是否安装
    private boolean checkAppInstalled(int methodNameID, int observerID, String seqID) {
        // Read on every call. When the value is false, this returns true without looking, which
        // leaves the not-installed case to the catch blocks in insShareText and insShareLink.
        boolean bIsPkgCheck = IT.getConfig(ENABLE_PACKAGE_CHECK, true);

        if (bIsPkgCheck) {
            // On failure the callback is sent here with the caller's method id (211 or 212) and
            // code 15, so callers only need to return.
            if (!MSDKDeviceInfo.isAppInstalled(MSDKPlatform.getActivity(), INSTAGRAM_PACKAGE_NAME)) {
                IT.onPluginRetCallback(observerID, new MSDKRet(methodNameID, 15,1, ""), seqID);
                MSDKLog.d("[ " + seqID + " ] instagramSendOrShare while app not installed, observerId : " + observerID);
                return false;
            }
        }

        return true;
    }
}
