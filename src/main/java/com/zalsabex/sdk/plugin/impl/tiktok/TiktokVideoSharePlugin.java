/*
 * Shares images or videos to Tiktok through its open API, including green-screen variants.
 * executeAction first drops any receiver left from an earlier share and creates the API.
 * prepareFilePaths then turns the content into URI strings on a background thread and grants read
 * access to each one. A UI-thread continuation builds the request with createShareRequest,
 * registers a broadcast receiver, stores it with a weak activity reference in holder, and calls
 * api.share. The handle methods find the activity through holder and report a result;
 * publishResult then unregisters the receiver and clears holder, so later handler calls find no
 * activity and publish nothing.
 */
package com.zalsabex.sdk.plugin.impl.tiktok;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.CancellationToken;
import bolts.Task;

import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.helper.ActivityCancellationTokenSource;
import com.zalsabex.sdk.helper.SimpleActivityLifecycleCallback;
import com.zalsabex.sdk.tiktok.TiktokGreenScreenImageShareContent;
import com.zalsabex.sdk.tiktok.TiktokGreenScreenVideoShareContent;
import com.zalsabex.sdk.tiktok.TiktokImageShareContent;
import com.zalsabex.sdk.tiktok.TiktokVideoShareContent;
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.api.TikTokOpenApi;
import com.bytedance.sdk.open.tiktok.base.ImageObject;
import com.bytedance.sdk.open.tiktok.base.MediaContent;
import com.bytedance.sdk.open.tiktok.base.VideoObject;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.bytedance.sdk.open.tiktok.share.Share;
import com.ixtefen.android.share.model.ShareContent;
import com.ixtefen.android.share.model.ShareImageContent;
import com.ixtefen.android.share.model.ShareVideoContent;
import com.ixtefen.android.share.util.ShareUtils;
import com.ixtefen.pay.android.GGErrorCode;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <p>
 * 抖音：
 * - 发布视频
 * - 图片分享
 * - 绿幕背景
 **/
public class TiktokVideoSharePlugin extends TikTokBasePlugin<ShareContent> {

    @Override
    public String getId() {
        return "tiktok.share";
    }

    /**
     * Set only after a share request is built; null means no share is waiting for a result, and
     * the handle methods then stay silent.
     */
    private ActivityRefHolder holder = null;

    /**
     * List content appends the item index to this name, e.g. tiktok_share0 and tiktok_share1 for
     * two images; the green-screen variants pass the bare name.
     */
    private static final String FILE_NAME = "tiktok_share";

    @Override
    protected void executeAction(final Activity activity, ShareContent shareContent) {
        // clean up
        if (holder != null) {
            // A previous share that never published a result still has its receiver registered, so
            // it is removed before a new one is added.
            holder.unregisterReceiver(activity);
        }
        holder = null;

        // check tiktok is available or not
        final TikTokOpenApi api = TikTokOpenApiFactory.create(activity);
        // A null API is reported as a parameter error, and the method returns before any file work
        // or registration.
        if (api == null) {
            publishResult(activity,
                    GGErrorCode.ERROR_IN_PARAMS.getCode(),
                    "Tiktok SDK hasn't initialized, have you configured tiktok secret key?");
            return;
        }

        // The token is tied to the activity's lifecycle and is handed to the background file
        // preparation.
        final CancellationToken cancellationToken =
                ActivityCancellationTokenSource.of(activity).getToken();

        // The continuation runs on the UI thread because it registers a receiver and launches the
        // share.
        this.prepareFilePaths(shareContent, cancellationToken).continueWith(task -> {
            // The token cancels the task when the activity is destroyed before the files are read.
            if (task.isCancelled()) {
                publishResult(activity, GGErrorCode.USER_CANCELLED);
            } else if (! task.isFaulted()) {

                // The result is copied into an ArrayList because createShareRequest needs one for
                // ImageObject and mVideoPaths.
                Share.Request request = createShareRequest(shareContent, new ArrayList<>(task.getResult()));
                TiktokBroadcastReceiver receiver = TiktokBroadcastReceiver.register(activity);
                // holder is set before api.share so that a response arriving through the receiver
                // or the response activity can already find the activity.
                holder = new ActivityRefHolder(activity, receiver);
                boolean shared = api.share(request);

                // A false return means the request was not dispatched; it is reported as
                // APP_NOT_INSTALLED, and publishResult also unregisters the new receiver.
                if (!shared) {
                    publishResult(activity, GGErrorCode.APP_NOT_INSTALLED);
                }
            } else {
                // Faults come from invalid content or from exceptions thrown while the files are
                // prepared; the exception message is passed on as the result message.
                publishResult(activity, GGErrorCode.ERROR.getCode(), task.getError().getMessage());
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Invalid content fails at once without starting a background task, with the ERROR_IN_PARAMS
     * string as the exception message. A content type not matched below yields an empty list
     * rather than an error.
     */
    public Task<List<String>> prepareFilePaths(ShareContent shareContent, CancellationToken cancellationToken) {
        if (!shareContent.isValid()) {
            return Task.forError(new IllegalArgumentException(GGErrorCode.ERROR_IN_PARAMS.getStringValue()));
        }

        return Task.callInBackground(() -> {
            if (shareContent instanceof TiktokImageShareContent) {
                return prepareImageFilePaths((TiktokImageShareContent) shareContent);
            } else if (shareContent instanceof TiktokGreenScreenImageShareContent) {
                return prepareGreenScreenImageFilePaths((TiktokGreenScreenImageShareContent) shareContent);
            } else if (shareContent instanceof TiktokVideoShareContent) {
                return prepareVideoFilePaths((TiktokVideoShareContent) shareContent);
            } else if (shareContent instanceof TiktokGreenScreenVideoShareContent) {
                return prepareGreenScreenVideoFilePaths((TiktokGreenScreenVideoShareContent) shareContent);
            }
            return Collections.emptyList();
        }, cancellationToken);
    }


    /**
     * Prepares image file path.
     *
     * @param shareContent image content with list of image url or path.
     */
    private List<String> prepareImageFilePaths(TiktokImageShareContent shareContent) throws Exception {
        final List<ShareImageContent> contents = shareContent.getImageContents();
        // The index starts at 0 and increases once per item, so three images get tiktok_share0,
        // tiktok_share1 and tiktok_share2.
        List<String> result = new ArrayList<>(contents.size());
        int index = 0;
        for (final ShareImageContent imageContent : contents) {
            Uri uri = ShareUtils.getImageUri(imageContent, FILE_NAME + index++);
            // Read access is granted before the URI string is collected, using the application
            // context rather than the activity.
            grantPermission(GGPlatform.getApplicationContext(), uri);
            result.add(uri.toString());
        }
        return result;
    }

    /**
     * Prepares video file path.
     *
     * @param shareContent video content with list of video url or path.
     */
    private List<String> prepareVideoFilePaths(TiktokVideoShareContent shareContent) throws IOException {
        final List<ShareVideoContent> contents = shareContent.getVideoContents();
        List<String> result = new ArrayList<>(contents.size());
        int index = 0;
        for (final ShareVideoContent videoContent : contents) {
            Uri uri = ShareUtils.getVideoUri(videoContent, FILE_NAME + index++);
            grantPermission(GGPlatform.getApplicationContext(), uri);
            result.add(uri.toString());
        }
        return result;
    }

    /**
     * Prepares image file path.
     *
     * @param shareContent green screen image content with image url or path.
     */
    private List<String> prepareGreenScreenImageFilePaths(TiktokGreenScreenImageShareContent shareContent) throws Exception {
        // A green-screen share holds a single image, so the result is a one-element list and the
        // file name has no index.
        Uri uri = ShareUtils.getImageUri(shareContent.getImageContent(), FILE_NAME);
        grantPermission(GGPlatform.getApplicationContext(), uri);
        return Collections.singletonList(uri.toString());
    }

    /**
     * Prepares video file path.
     *
     * @param shareContent green screen video content with video url or path.
     */
    private List<String> prepareGreenScreenVideoFilePaths(TiktokGreenScreenVideoShareContent shareContent) throws IOException {
        Uri uri = ShareUtils.getVideoUri(shareContent.getVideoContent(), FILE_NAME);
        grantPermission(GGPlatform.getApplicationContext(), uri);
        return Collections.singletonList(uri.toString());
    }


    /**
     * Grants read-only access to the two package names below, one call each.
     */
    private static void grantPermission(Context context, Uri uri) {
        context.grantUriPermission("com.zhiliaoapp.musically", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.grantUriPermission("com.ss.android.ugc.trill", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private Share.Request createShareRequest(final ShareContent shareContent,
                                             ArrayList<String> filePaths) {
        // For example, TiktokGreenScreenVideoShareContent gets GREEN_SCREEN with a VideoObject,
        // and TiktokImageShareContent gets DEFAULT with an ImageObject; any type other than the
        // two image types falls into the video branch.
        Share.Format format = Share.Format.DEFAULT;
        MediaContent content = new MediaContent();
        if (shareContent instanceof TiktokGreenScreenImageShareContent || shareContent instanceof TiktokGreenScreenVideoShareContent) {
            format = Share.Format.GREEN_SCREEN;
        }

        if (shareContent instanceof TiktokImageShareContent || shareContent instanceof TiktokGreenScreenImageShareContent) {
            content.mMediaObject = new ImageObject(filePaths);
        } else {
            VideoObject videoObject = new VideoObject();

            videoObject.mVideoPaths = filePaths;
            content.mMediaObject = videoObject;
        }

        Share.Request request = new Share.Request();

        request.mMediaContent = content;

        //  Set the local entry
        request.callerLocalEntry = TiktokShareResponseActivity.class.getCanonicalName();
        request.mShareFormat = format;

        return request;
    }

    /**
     * Success publishes SUCCESS; otherwise the message joins code and text, e.g. errorCode -2 with
     * errorMsg "cancel" gives "-2:cancel". Nothing is published when holder is empty or the
     * activity has been collected.
     */
    public void handleSDKResponse(BaseResp baseResp) {
        final Activity activity = getActivity();
        if (activity != null) {
            if (baseResp.isSuccess()) {
                publishResult(activity, GGErrorCode.SUCCESS);
            } else {
                publishResult(activity, GGErrorCode.ERROR.getCode(), baseResp.errorCode + ":" + baseResp.errorMsg);
            }
        }
    }

    /**
     * The intent is not read; every call reports ERROR_IN_PARAMS with that code's own string.
     */
    public void handleSDKError(final Intent intent) {
        final Activity activity = getActivity();
        if (activity != null) {
            publishResult(activity,
                    GGErrorCode.ERROR_IN_PARAMS.getCode(),
                    GGErrorCode.ERROR_IN_PARAMS.getStringValue());
        }
    }

    /**
     * This case is reported as SUCCESS, the same as a successful SDK response.
     */
    public void handleUserInTiktokResponse() {
        final Activity activity = getActivity();
        if (activity != null) {
            publishResult(activity, GGErrorCode.SUCCESS);
        }
    }

    /**
     * Reports the generic ERROR code together with its own string value.
     */
    public void handleUnknownBroadcastError() {
        final Activity activity = getActivity();
        if (activity != null) {
            publishResult(activity,
                    GGErrorCode.ERROR.getCode(),
                    GGErrorCode.ERROR.getStringValue());
        }
    }

    /**
     * This three-argument form publishes first and then unregisters the receiver through the
     * activity it was given. Clearing holder makes getActivity return null, so a second handler
     * call for the same share publishes nothing.
     */
    @Override
    protected void publishResult(Activity activity, int errorCode, String message) {
        super.publishResult(activity, errorCode, message);
        if (holder != null) {
            holder.unregisterReceiver(activity);
            holder = null;
        }
    }

    /**
     * Returns null when no share is pending or when the activity has already been garbage
     * collected.
     */
    private Activity getActivity() {
        if (holder != null) {
            return holder.activityRef.get();
        }
        return null;
    }

    /**
     * Keeps the activity only weakly, so a pending share does not hold it in memory. It also
     * unregisters the receiver if that activity is destroyed before any result is published.
     */
    private static class ActivityRefHolder {
        private TiktokBroadcastReceiver receiver;
        private final WeakReference<Activity> activityRef;

        public ActivityRefHolder(Activity activity, TiktokBroadcastReceiver receiver) {
            activityRef = new WeakReference<>(activity);
            this.receiver = receiver;

            // The callback is registered on the application because it must observe the
            // destruction of the activity itself.
            activity.getApplication().registerActivityLifecycleCallbacks(
                    new SimpleActivityLifecycleCallback() {
                        @Override
                        public void onActivityDestroyed(final Activity innerActivity) {
                            super.onActivityDestroyed(innerActivity);
                            // Only the share's own activity counts; the callback removes itself on
                            // its destroy, so it runs at most once.
                            if (innerActivity != activityRef.get()) {
                                return;
                            }
                            innerActivity.getApplication().unregisterActivityLifecycleCallbacks(this);
                            ActivityRefHolder.this.unregisterReceiver(innerActivity);
                        }
                    });
        }

        /**
         * The receiver is cleared after the first unregister, so a later call from the destroy
         * callback or from publishResult does nothing.
         */
        public void unregisterReceiver(Activity activity) {
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
                receiver = null;
            }
        }
    }
}
