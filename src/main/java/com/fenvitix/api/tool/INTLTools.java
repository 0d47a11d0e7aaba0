/*
 * Static helpers that sit between the SDK's public API and Android. They open deep links, check
 * installed packages, read the channel ID from the running APK, drive an in-app review flow
 * through ReviewProxy, invoke an Intent-taking method by reflection, keep a one-shot reinstall
 * flag in preferences and strip blocked keys from analytics Bundles. The network, DNS,
 * channel-version and bind-reward calls are native. Most helpers look up the current activity from
 * INTLSDK on each call and log failures instead of throwing.
 */
package com.fenvitix.api.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.fenvitix.api.INTLSDK;
import com.fenvitix.api.config.INTLConfig;
import com.fenvitix.api.cutout.INTLCutoutObserver;
import com.fenvitix.api.cutout.INTLDisplayCutout;
import com.fenvitix.api.detect_network.INTLDetectNetworkObserver;
import com.fenvitix.api.dns.INTLDNSObserver;
import com.fenvitix.api.reward.INTLBindRewardObserver;
import com.fenvitix.foundation.EmptyUtils;
import com.fenvitix.foundation.INTLLog;
import com.fenvitix.tools.PreferencesUtils;
import com.fenvitix.tools.apkchannel.v1.ApkExternalInfoTool;
import com.fenvitix.tools.apkchannel.v2.ApkChannelTool;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class INTLTools {
    /**
     * Started from an Activity context, so no new-task flag is needed. With no activity, or no app
     * that handles the link, it is only logged as an error.
     */
    public static void openDeepLink(String url) {
        final Activity activity = INTLSDK.getActivity();
        if (activity != null) {
            INTLLog.d("openDeepLink : " + url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                INTLLog.e("no app handles " + url);
            }
        } else {
            INTLLog.e("INTLSDK.getActivity() is null");
        }
    }
    /**
     * Yields true only when getPackageInfo finds the package; a null context or package, or a
     * NameNotFoundException (logged at debug level), gives false.
     */
    public static boolean isAppInstalled(Context context, String pkg) {
        if (context == null || pkg == null) {
            return false;
        }
        PackageInfo packageInfo = null;
        boolean installed = false;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
        }
        catch (PackageManager.NameNotFoundException ex) {
            INTLLog.d("catch NameNotFoundException : " + ex.getMessage());
        }
        if (packageInfo != null) {
            installed = true;
        }
        return installed;
    }

    /**
     * The channel ID is read from the installed APK at getPackageCodePath(), with
     * INTL_V2_SIGN_ENABLE choosing the reader. ApkChannelTool gets the path string and
     * ApkExternalInfoTool gets a File. The tag only prefixes the log lines. A null activity, an
     * IOException, or a null or empty result all end in the same fallback ID "00000000".
     */
    public static String getConfigChannelID(String tag) {
        String channelID = null;
        try {
            Activity activity = INTLSDK.getActivity();
            if (activity == null) {
                INTLLog.e("INTLSDK.getActivity() is null");
                return "00000000";
            }
            String apkFile = activity.getPackageCodePath();
            // Defaults to true when the key is not configured, so the V2 reader is used unless the
            // config turns it off.
            boolean V2SigningEnabled = INTLConfig.getConfig("INTL_V2_SIGN_ENABLE", true);//V2
            if (V2SigningEnabled) {
                INTLLog.d("[ " + tag + " V2SigningEnabled:" + true);
                channelID = ApkChannelTool.readChannel(apkFile);
            }
            else {
                INTLLog.d("[ " + tag + " V2SigningEnabled:" + false);
                //V1
                channelID = ApkExternalInfoTool.readChannelId(new File(apkFile));
            }
            INTLLog.d("[ " + tag + " Comment: " + channelID);
        }
        catch (IOException e) {
            e.printStackTrace();
            INTLLog.d("[ " + tag + " Read apk file for channelId Error");
        }
        // Covers both a null left by the IOException path and an empty string returned by either
        // reader.
        if (EmptyUtils.isNonEmpty(channelID)) {
            return channelID;
        }
        INTLLog.d("[ " + tag + " nothing read from apk, so return 00000000");
        return "00000000";
    }

    /**
     * Runs in two asynchronous steps: first a review-flow request, then, only if that task
     * succeeds, a launch with its ReviewInfo result. Every outcome is only logged. The method
     * returns true as soon as the first listener is registered, before either step has finished,
     * so the return value says nothing about the review.
     */
    public static boolean showRatingAlert() {
        Activity activity = INTLSDK.getActivity();
        Object reviewManager = ReviewProxy.getReviewManager(activity);
        Object request = ReviewProxy.requestReviewFlow(reviewManager);
        //request is a task
        ReviewProxy.addOnCompleteListener(request, new ReviewProxy.OnCompleteListener() {
            @Override
            public void onComplete(Object task) {
                INTLLog.d("Review request complete ");
                if (ReviewProxy.isSuccessful(task)) {
                    // We can get the ReviewInfo object
                    Object reviewInfo = ReviewProxy.getResult(task);
                    // The activity is looked up with getActivityCur() when the request completes,
                    // not taken from the activity captured at the start of showRatingAlert.
                    Object flow = ReviewProxy.launchReviewFlow(reviewManager, INTLSDK.getActivityCur(), reviewInfo);

                    ReviewProxy.addOnFailureListener(flow, new ReviewProxy.OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            INTLLog.d("Review OnFailure: " + e.getMessage());
                        }
                    });
                    ReviewProxy.addOnSuccessListener(flow, new ReviewProxy.OnSuccessListener() {
                        @Override
                        public void onSuccess(Object result) {
                            INTLLog.d("Review OnSuccess: " + result);
                        }
                    });
                    ReviewProxy.addOnCompleteListener(flow, new ReviewProxy.OnCompleteListener() {
                        @Override
                        public void onComplete(Object task) {
                            INTLLog.d("Review onComplete: " + ReviewProxy.isSuccessful(task));
                        }
                    });
                } else {
                    // There was some problem, log or handle the error code.
                    Exception ex = ReviewProxy.getException(task);
                    if (ex != null) {
                        INTLLog.d("Review ex:" + ex.getMessage());
                    } else {
                        INTLLog.d("Review ex but exception is null obj");
                    }
                }
            }
        });
        return true;
    }

    public static void loadDisplayCutoutData() {
        INTLDisplayCutout.loadDisplayCutoutData();
    }

    public static void setCutoutObserver(INTLCutoutObserver ob) {
        INTLDisplayCutout.setCutoutObserver(ob);
    }

    public static String getSDKVersion() {
        return "1.29.00.060";
    }

    /**
     * The native methods below have bodies in native code; calling one before its native library
     * is loaded throws UnsatisfiedLinkError.
     */
    public static native void detectNetwork(String str);
    public static native void setDetectNetworkObserver(com.fenvitix.api.detect_network.INTLDetectNetworkObserver observer);

    public static native void queryIpByHost(String str);
    public static native String getIpByHost(String str);
    public static native void setDNSRegion(String region);
    public static native void setDNSObserver(INTLDNSObserver observer);
    public static native void removeHostCache(String str);

    public static native String getChannelVersion(String channel);
    // json
    public static native void sendBindReward(String extensions, String vhallID);
    public static native void queryBindRewardStatus(String vhallID);
    public static native void QueryBindRewardListStatus(String vhallIDs, String language);
    public static native void SetBindRewardObserver(INTLBindRewardObserver ob);

    /**
     * Loads the class by name and looks up a method declared on that class itself
     * (getDeclaredMethod does not search superclasses) with a single Intent parameter. It then
     * builds a fresh instance with the no-arg constructor, forcing both to be accessible, and
     * calls the method on it. Any failure, such as a missing class, method or constructor or an
     * exception thrown by the target, is printed and swallowed.
     */
    public static void invokeMethod(String fullClassName, String methodName, Intent intent) {
        try {
            Class<?> cls = Class.forName(fullClassName);
            Method method = cls.getDeclaredMethod(methodName, Intent.class);
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            Constructor<?> localConstructor = cls.getDeclaredConstructor();
            if (!localConstructor.isAccessible()) {
                localConstructor.setAccessible(true);
            }
            Object arg = localConstructor.newInstance();
            method.invoke(arg, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored flag and sets it to true when it was false. With an activity present, the
     * first call returns false and every later call returns true until app data is cleared. With
     * no activity it returns false and writes nothing.
     */
    public static boolean hasTriedAutoLoginAfterReInstall() {
        Activity activity = INTLSDK.getActivity();
        if (activity == null) {
            return false;
        }

        boolean ret = PreferencesUtils.getBoolean(activity, "INTL_TRIED_AUTO_LOGIN_REINSTALL", false);
        if (!ret) {
            PreferencesUtils.putBoolean(activity, "INTL_TRIED_AUTO_LOGIN_REINSTALL", true);
        }
        return ret;
    }

    /**
     * The reading itself is done by the INTLAuthDataBlockStore instance that instanceForRead()
     * returns.
     */
    public static void readAuthDataFromBlockStore(final String channelName) {
        INTLAuthDataBlockStore.instanceForRead().readAuthDataFromBlockStore(channelName);
    }

    /**
     * The response bytes go to instanceForSave, and saving happens through the instance that call
     * returns.
     */
    public static void saveAuthDataToBlockStore(final byte[] response) {
        INTLAuthDataBlockStore.instanceForSave(response).saveAuthDataToBlockStore();
    }

    /**
     * A null Bundle returns before any JSON parsing. If no keys are listed for the channel, the
     * Bundle is left unchanged.
     */
    public static void removeBlockKeysFromEventParams(Bundle eventParam, String extraJson, String channel) {
        if (eventParam == null) return;

        final List<String> list = parseAnalyticsBlockKeysFromExtraJson(extraJson, channel);
        for (String key : list) {
            eventParam.remove(key);
        }
        INTLLog.d("Analytics removeBlockKeysFromEventParams channel: " + channel + ", blockKeys: " + list + ", eventParams: " + eventParam);
    }

    /**
     * Expects a shape like {"block_event_keys":{"chA":["uid","ip"]}}; with channel "chA" this
     * returns ["uid","ip"]. It returns an empty list when either argument is null, when the text
     * is not valid JSON, or when block_event_keys or the channel entry is missing, since
     * getJSONObject and getJSONArray throw JSONException, which is caught and logged.
     */
    public static List<String> parseAnalyticsBlockKeysFromExtraJson(String jsonStr, String channel) {
        List<String> list = new ArrayList<>();
        if (jsonStr == null || channel == null) {
            return list;
        }

        try {
            final JSONObject extraJson = new JSONObject(jsonStr);
            final JSONArray jsonArray = extraJson.getJSONObject("block_event_keys").getJSONArray(channel);
            for (int i = 0; i < jsonArray.length(); ++i) {
                list.add(jsonArray.getString(i));
            }

        } catch (JSONException e) {
            INTLLog.e("parseAnalyticsBlockKeysFromExtraJson error " + e.getMessage());
        }
        return list;
    }
}
