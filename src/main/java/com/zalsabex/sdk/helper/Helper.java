package com.zalsabex.sdk.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.zalsabex.sdk.GGPlatform;
import com.zalsabex.sdk.networking.ResponseErrorMapping;
import com.ixtefen.pay.android.GGErrorCode;

/** Small shared helpers: time, app settings from the manifest, network state, installed apps. */
public final class Helper {
    /** Manifest meta-data names of the SDK's settings. */
    public static final String META_APP_ID = "com.zalsabex.sdk.ApplicationId";
    public static final String META_APP_KEY = "com.zalsabex.sdk.ApplicationKey";
    public static final String META_PLAY_GAMES_APP_ID = "com.google.android.gms.games.APP_ID";
    public static final String META_PLAY_GAMES_CLIENT_ID = "com.zalsabex.sdk.PlayGamesClientId";

    private Helper() {
    }

    /** Epoch seconds. */
    public static int getTimeNow() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The app id as a number; throws NumberFormatException when it is not one. */
    public static int getIntegerAppId(Context context) {
        return Integer.parseInt(GGPlatform.getAppId());
    }

    public static String getMetaDataAppId(Context context) {
        return getMetaData(context, META_APP_ID);
    }

    public static boolean hasGooglePlayGameAppId(Context context) {
        return !TextUtils.isEmpty(getMetaData(context, META_PLAY_GAMES_APP_ID));
    }

    public static String getGooglePlayGamesClientId(Context context) {
        return getMetaData(context, META_PLAY_GAMES_CLIENT_ID);
    }

    /** A meta-data value of the application as a string, or null when it is not set. */
    public static String getMetaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            BBLogger.e(e);
            return null;
        }
    }

    public static boolean isNetworkConnected() {
        Context context = GGPlatform.getApplicationContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Null or empty means no error; anything else is mapped like a server error string. */
    public static GGErrorCode convertErrorCode(String error) {
        if (TextUtils.isEmpty(error)) {
            return null;
        }
        return ResponseErrorMapping.getError(error);
    }

    public static boolean isPackageInstalled(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The GAS app or its lite build takes shares. */
    public static boolean isSupportGasShare(Context context) {
        return isPackageInstalled("com.ixtefen.gas", context) || isPackageInstalled("com.ixtefen.gaslite", context);
    }

    /** Only the full GAS app takes big images. */
    public static boolean isSupportGasBigImageShare(Context context) {
        return isPackageInstalled("com.ixtefen.gas", context);
    }

    public static void adjustInputResize(Window window, WebView webView) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        webView.requestFocus();
    }
}
