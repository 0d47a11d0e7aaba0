// Stand-in for the TikTok open SDK (not served): share() hands the request to an installed TikTok app by
// an explicit-package intent; handleIntent() reads the app's answer sent back to the caller's entry activity.
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.share.Share;

import java.util.ArrayList;

public class TikTokOpenApi {
    public static final String ACTION_SHARE = "com.bytedance.sdk.open.tiktok.action.SHARE";
    public static final String[] TIKTOK_PACKAGES = {"com.zhiliaoapp.musically", "com.ss.android.ugc.trill"};

    private final Activity activity;

    public TikTokOpenApi(Activity activity) {
        this.activity = activity;
    }

    /** False when no TikTok app is installed or the request holds no media. */
    public boolean share(Share.Request request) {
        if (request == null || request.mMediaContent == null || request.mMediaContent.mMediaObject == null) {
            return false;
        }
        for (String pkg : TIKTOK_PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            Intent intent = new Intent(ACTION_SHARE).setPackage(pkg)
                    .putExtra(Share.EXTRA_CALLER_PACKAGE, activity.getPackageName())
                    .putExtra(Share.EXTRA_CALLER_ENTRY, request.callerLocalEntry)
                    .putExtra(Share.EXTRA_IS_IMAGE, request.mMediaContent.mMediaObject instanceof ImageObject)
                    .putStringArrayListExtra(Share.EXTRA_MEDIA_PATHS,
                            new ArrayList<>(request.mMediaContent.mMediaObject.getPaths()))
                    .putExtra(Share.EXTRA_FORMAT, request.mShareFormat == null ? Share.Format.DEFAULT.name()
                            : request.mShareFormat.name());
            activity.startActivity(intent);
            return true;
        }
        return false;
    }

    /** Reads the share answer from the intent; false and onErrorIntent when it holds none. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra(Share.EXTRA_ERROR_CODE)) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.errorCode = intent.getIntExtra(Share.EXTRA_ERROR_CODE, Share.Response.ERROR_UNKNOWN);
        response.errorMsg = intent.getStringExtra(Share.EXTRA_ERROR_MSG);
        handler.onResp(response);
        return true;
    }
}
