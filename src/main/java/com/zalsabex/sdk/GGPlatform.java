package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalsabex.sdk.cache.SharedPrefStorage;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.registration.UserRegistrationController;
import com.zalsabex.sdk.registration.UserRegistrationDialogCallback;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.exception.GGException;

/**
 * The account SDK's entry points. The app id and key come from the initialized session, else
 * from the last one stored, else from the manifest meta-data com.zalsabex.sdk.ApplicationId and
 * com.zalsabex.sdk.ApplicationKey.
 */
public class GGPlatform {
    public static final String SDK_VERSION = "1.0.0";
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_APP_KEY = "app_key";

    public interface Callback<T> {
        void onPluginResult(T result);
    }

    private static volatile Context applicationContext;
    private static volatile AuthClient authClient;

    private GGPlatform() {
    }

    static void remember(Context context) {
        if (context != null) {
            applicationContext = context.getApplicationContext();
        }
    }

    /** The running application, else the context last given to the SDK. */
    public static Context getApplicationContext() {
        try {
            Context application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (application != null) {
                return application;
            }
        } catch (ReflectiveOperationException e) {
            BBLogger.e(e);
        }
        return applicationContext;
    }

    public static String getAppId() {
        return appSetting(KEY_APP_ID, Helper.META_APP_ID);
    }

    public static String getAppKey() {
        return appSetting(KEY_APP_KEY, Helper.META_APP_KEY);
    }

    private static String appSetting(String storedKey, String metaName) {
        GGLoginSession session = GGLoginSession.getCurrentSession();
        String value = session == null ? null
                : KEY_APP_ID.equals(storedKey) ? session.getApplicationId() : session.getApplicationKey();
        Context context = getApplicationContext();
        if (TextUtils.isEmpty(value) && context != null) {
            value = new SharedPrefStorage(context).getString(storedKey, null);
        }
        if (TextUtils.isEmpty(value)) {
            value = Helper.getMetaData(context, metaName);
        }
        return value == null ? "" : value;
    }

    public static Integer getChannelSource() {
        return 0;
    }

    /** The email login screen's title; empty gives its default label. */
    public static String getGarenaLoginTitle() {
        String title = Helper.getMetaData(getApplicationContext(), "com.zalsabex.sdk.LoginTitle");
        return title == null ? "" : title;
    }

    public static String GGGetSDKVersion() {
        return SDK_VERSION;
    }

    /** Platform 1 is the GAS app. */
    public static boolean GGIsPlatformInstalled(Activity activity, int platform) {
        return platform == 1 && Helper.isSupportGasShare(activity);
    }

    /** Makes the session current and keeps its app id and key for later starts. */
    public static void initialize(GGLoginSession session) {
        GGLoginSession.setCurrentSession(session);
        SharedPrefStorage storage = session.getCache();
        storage.setString(KEY_APP_ID, session.getApplicationId());
        storage.setString(KEY_APP_KEY, session.getApplicationKey());
    }

    /** Logs the current session in; the callback runs on the UI thread. */
    public static void login(Activity activity, GGLoginSession.SessionCallback callback) {
        remember(activity);
        GGLoginSession session = GGLoginSession.getCurrentSession();
        if (session == null) {
            callback.onSessionProcessed(null, new GGException(GGErrorCode.SESSION_NOT_INITIALIZED));
            return;
        }
        session.open(activity, callback);
    }

    /**
     * Makes the stored login the current session (its token is checked on the next login); false
     * when none is stored. A current session that holds a token is kept.
     */
    public static boolean getLastLoginSession(Context context) {
        remember(context);
        GGLoginSession current = GGLoginSession.getCurrentSession();
        if (current != null && current.getTokenValue() != null) {
            return true;
        }
        AuthToken token = new SharedPrefStorage(context).getToken();
        GGLoginSession.SessionProvider provider = token == null ? null
                : GGLoginSession.SessionProvider.fromValue(token.getLoginPlatform());
        if (provider == null) {
            return false;
        }
        GGLoginSession.setCurrentSession(new GGLoginSession.Builder(context)
                .setApplicationId(getAppId())
                .setApplicationKey(getAppKey())
                .setSessionProvider(provider)
                .setForceInspectToken(true)
                .build());
        return true;
    }

    /** The session of a running account swap, or null. */
    public static GGLoginSession restoreSwapSession() {
        return GGLoginSession.getCurrentSwapSession();
    }

    static void setAuthClient(AuthClient client) {
        authClient = client;
    }

    /** Opens the local-law registration form when the region requires it; see UserRegistrationController. */
    public static void openRegistrationForm(Activity activity, String region, String locale,
                                            UserRegistrationDialogCallback callback) {
        UserRegistrationController.openForm(activity, region, locale, callback);
    }

    /** The host activity hands its results here so a running login screen can finish. */
    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AuthClient client = authClient;
        return client != null && client.onActivityResult(requestCode, resultCode, data);
    }
}
