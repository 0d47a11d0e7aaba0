package com.tencent.gcloud.msdk.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.Settings;

import com.ngame.util.PropertyUtils;
import com.tencent.gcloud.msdk.api.MSDKPlatform;
import com.tencent.gcloud.msdk.api.MSDKRet;
import com.tencent.gcloud.msdk.core.MSDKInnerCallback;
import com.tencent.gcloud.msdk.core.MSDKNativeCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * MSDK's helpers. Config values come from the asset MSDKConfig.ini (the file CrashSDKLauncher
 * also reads), through the activity MSDKPlatform holds; without one every key reads its default.
 */
public class IT {
    private static final String CONFIG_FILE = "MSDKConfig.ini";
    private static final String CONFIG_KEY_CHANNEL_ID = "CHANNEL_ID";

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNonEmpty(String str) {
        return !isEmpty(str);
    }

    public static String getConfig(String key, String defaultValue) {
        Activity activity = MSDKPlatform.getActivity();
        String value = activity == null ? null : PropertyUtils.GetPropertyConfig(activity, CONFIG_FILE, key);
        return isEmpty(value) ? defaultValue : value.trim();
    }

    public static boolean getConfig(String key, boolean defaultValue) {
        String value = getConfig(key, (String) null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /** A debug switch (such as "Beacon" for the analytics SDK's log) is a key of the same file. */
    public static boolean getDebugConfig(String key, boolean defaultValue) {
        return getConfig(key, defaultValue);
    }

    /** The channel the build is published on (config CHANNEL_ID); tag only names the caller in the log. */
    public static String getConfigChannelID(String tag) {
        String channelID = getConfig(CONFIG_KEY_CHANNEL_ID, "");
        MSDKLog.d("[ " + tag + " ] channelID : " + channelID);
        return channelID;
    }

    public static void reportPlugin(String msdkVersion, String channel, String channelSdkVersion, String seqID, String extraJson) {
        MSDKLog.d("[ " + seqID + " ] plugin " + channel + " msdk " + msdkVersion + ", sdk " + channelSdkVersion
                + ", extra " + extraJson);
    }

    // ---- Used by the channel plug-ins (login, extend, friend, webview, report) ----

    /** The one sink of plug-in results: hands them to the framework's core. */
    public static void onPluginRetCallback(int observerID, MSDKRet ret, String seqID) {
        MSDKLog.d("[ " + seqID + " ] plugin result for observer " + observerID + " : " + ret);
        MSDKNativeCore.onPluginRet(observerID, ret, seqID);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /** The string under key in a JSON object text; "" when absent or not JSON. */
    public static String getJsonString(String json, String key) {
        if (isEmpty(json)) {
            return "";
        }
        try {
            return new JSONObject(json).optString(key, "");
        } catch (JSONException e) {
            MSDKLog.e("getJsonString " + key + " : " + e.getMessage());
            return "";
        }
    }

    /** The int under key in a JSON object text; 0 when absent or not JSON. */
    public static int getJsonInt(String json, String key) {
        if (isEmpty(json)) {
            return 0;
        }
        try {
            return new JSONObject(json).optInt(key, 0);
        } catch (JSONException e) {
            MSDKLog.e("getJsonInt " + key + " : " + e.getMessage());
            return 0;
        }
    }

    /** The message of a result code. */
    public static String getRetMsg(int retCode) {
        switch (retCode) {
            case 0: return "success";
            case 2: return "user cancelled";
            case 3: return "system error";
            case 4: return "network error";
            case 7: return "not supported";
            case 10: return "no valid session";
            case 11: return "invalid parameter";
            case 15: return "app not installed";
            case 17: return "not initialized";
            case 1000: return "exception";
            default: return "other error";
        }
    }

    public static int getConfig(String key, int defValue) {
        String value = getConfig(key, (String) null);
        if (isEmpty(value)) {
            return defValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            MSDKLog.e("config " + key + " is not a number : " + value);
            return defValue;
        }
    }

    /** Whether item is one of the comma-separated names of the config value under listKey. */
    public static boolean isInConfigList(String item, String listKey) {
        String list = getConfig(listKey, "");
        if (isEmpty(list) || item == null) {
            return false;
        }
        for (String entry : list.split(",")) {
            if (item.equalsIgnoreCase(entry.trim())) {
                return true;
            }
        }
        return false;
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A folder of the app's external (else internal) files, made if missing; null on failure. */
    public static File getStoragePath(Context context, String subDir) {
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, subDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            MSDKLog.e("can not make folder " + dir);
            return null;
        }
        return dir;
    }

    /**
     * Downloads the image at url on a worker thread and hands the callback a map from the url to
     * its bitmap, or a failure (network error 4, or 3 when the data is no image).
     */
    public static void queryBitmap(final MSDKInnerCallback<HashMap<String, Bitmap>> callback, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    Bitmap bitmap;
                    try (InputStream in = conn.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap == null) {
                        callback.onResult(new MSDKRet(0, 3, -1, "not an image : " + url));
                        return;
                    }
                    HashMap<String, Bitmap> map = new HashMap<>();
                    map.put(url, bitmap);
                    callback.onNotify(map);
                } catch (Exception e) {
                    MSDKLog.e("queryBitmap " + url + " : " + e.getMessage());
                    callback.onResult(new MSDKRet(0, 4, -1, String.valueOf(e.getMessage())));
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "msdk-query-bitmap").start();
    }

    public static void reportLog(String type, String seqID, String paramJson) {
        MSDKLog.d("[ " + seqID + " ] report " + type + " : " + paramJson);
    }
}
