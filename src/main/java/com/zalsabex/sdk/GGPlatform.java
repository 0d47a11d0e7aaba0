package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.bolts.Task;
import com.zalsabex.sdk.cache.AccountManagerHelper;
import com.zalsabex.sdk.cache.PersistentCache;
import com.zalsabex.sdk.cache.SharedPrefStorage;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.helper.Helper;
import com.zalsabex.sdk.networking.HttpRequestTask;
import com.zalsabex.sdk.networking.ResponseErrorMapping;
import com.zalsabex.sdk.networking.service.AuthService;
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

    /**
     * Forgets the device's guest account, so the next guest login registers a new one; a guest
     * session that is current is closed.
     */
    public static void GGResetGuest(Activity activity) {
        remember(activity);
        PersistentCache.getInstance().removeGuestInfo();
        GGLoginSession current = GGLoginSession.getCurrentSession();
        if (current != null && current.getSessionProvider() == GGLoginSession.SessionProvider.GUEST) {
            GGLoginSession.clearSessionInternal(null);
        }
    }

    /** Makes the given guest account the device's one; the uid must be a number (else throws). */
    public static void setGuestUidAndPwd(String uid, String pwd) {
        AccountManagerHelper.getInstance().putGuestInfo(uid, pwd);
    }

    public static String getGuestUid() {
        return PersistentCache.getInstance().getGuestUID();
    }

    public static String getGuestPwd() {
        return PersistentCache.getInstance().getGuestPassword();
    }

    /** Logs a Facebook app event. */
    public static void GGSendEventToFacebook(Activity activity, String eventName) {
        AppEventsLogger.newLogger(activity).logEvent(eventName);
    }

    public static void GGSendEventToFacebook(Activity activity, String eventName, Bundle parameters) {
        AppEventsLogger.newLogger(activity).logEvent(eventName, parameters);
    }

    /** The session a guest account is bound to; its token is kept apart from the guest login's. */
    public static void initializeForBind(GGLoginSession session) {
        GGLoginSession.setThirdPartySession(asBindSession(session, "com.zalsabex.sdk.session.bind"));
    }

    /** The session of a second platform bound to the current account; its token is kept apart. */
    public static void initializeForAppPlatformBind(GGLoginSession session) {
        GGLoginSession.setAppPlatformBindSession(asBindSession(session, "com.zalsabex.sdk.session.app_bind"));
    }

    private static GGLoginSession asBindSession(GGLoginSession session, String cacheProfile) {
        return new GGLoginSession.Builder(getApplicationContext())
                .setApplicationId(session.getApplicationId())
                .setApplicationKey(session.getApplicationKey())
                .setAuthMode(session.getAuthMode())
                .setSessionProvider(session.getSessionProvider())
                .setRequestCode(session.getRequestCode())
                .setLoginScenario(LoginScenario.APP_PLATFORM_BIND)
                .setCacheProfile(cacheProfile)
                .build();
    }

    /**
     * Logs the bind session in and binds the current guest account to it; the callback gets the
     * bind session, with TOKEN_AVAILABLE once the server has bound them.
     */
    public static void GGGetSessionForBind(Activity activity, final GGLoginSession.SessionCallback callback) {
        final GGLoginSession guest = GGLoginSession.getCurrentSession();
        openForBind(activity, GGLoginSession.getThirdPartySession(), callback, (bind, done) ->
                AuthService.bindGuestAccount(bind.getTokenValue().getAuthToken(),
                        guest.getTokenValue().getAuthToken(), done));
    }

    /**
     * Logs the bind session in and binds its platform to the current account; the callback gets
     * the bind session, with TOKEN_AVAILABLE once the server has bound them.
     */
    public static void GGGetSessionForAppPlatformBind(Activity activity, final GGLoginSession.SessionCallback callback) {
        final GGLoginSession main = GGLoginSession.getCurrentSession();
        openForBind(activity, GGLoginSession.getAppPlatformBindSession(), callback, (bind, done) ->
                AuthService.appPlatformBindCreate(main.getTokenValue().getAuthToken(),
                        bind.getTokenValue().getAuthToken(), done));
    }

    private interface BindCall {
        void bind(GGLoginSession bindSession, HttpRequestTask.JSONObjectCallback done);
    }

    private static void openForBind(Activity activity, GGLoginSession bindSession,
                                    final GGLoginSession.SessionCallback callback, final BindCall call) {
        remember(activity);
        GGLoginSession main = GGLoginSession.getCurrentSession();
        if (bindSession == null || main == null || main.getTokenValue() == null) {
            callback.onSessionProcessed(bindSession, new GGException(GGErrorCode.SESSION_NOT_INITIALIZED));
            return;
        }
        bindSession.open(activity, (session, e) -> {
            if (e != null || session.getSessionStatus() != SessionStatus.TOKEN_AVAILABLE) {
                callback.onSessionProcessed(session, e);
                return;
            }
            call.bind(session, result -> Task.call(() -> {
                String error = result == null ? "" : result.optString("error");
                if (result == null || !TextUtils.isEmpty(error)) {
                    BBLogger.e("bind failed: " + error);
                    session.removeToken();
                    session.setSessionStatusAndError(SessionStatus.CLOSED_WITH_ERROR, result == null
                            ? GGErrorCode.NETWORK_CONNECTION_EXCEPTION.getCode()
                            : ResponseErrorMapping.getError(error).getCode());
                }
                callback.onSessionProcessed(session, null);
                return null;
            }, Task.UI_THREAD_EXECUTOR));
        });
    }
}
