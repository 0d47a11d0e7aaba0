/*
 * Holds one login: the app id and key, the provider, the request code, the scenario, and a
 * SharedPrefStorage that stores the token. open either checks a stored token or runs an AuthClient
 * login. It then sets sessionStatus and errorCode and calls the callback on the UI thread. Static
 * volatile slots hold the current, swap, third-party and app-platform-bind sessions. The clear
 * methods remove a session's stored token and empty its slot, and the Builder supplies the
 * defaults.
 */
package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Context;

import com.facebook.bolts.Task;
import com.zalsabex.sdk.cache.SharedPrefStorage;
import com.zalsabex.sdk.data.AuthToken;
import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.networking.service.AuthService;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.exception.GGException;

/**
 * A login of one app with one provider. Its token lives in its cache (SharedPrefStorage), so a
 * later start finds it again (GGPlatform.getLastLoginSession).
 */
public class GGLoginSession {
    /**
     * Used when the builder is given no request code; retrieveSessionByRequestCode matches
     * sessions by this number.
     */
    public static final int DEFAULT_REQUEST_CODE = 56229;
    /**
     * One hour, in seconds; getInspectIntervalInSeconds returns it for every session.
     */
    public static final int DEFAULT_INSPECT_INTERVAL_SECONDS = 3600;

    /** Login providers, valued as the server's login-platform ids. */
    public enum SessionProvider {
        /**
         * The ids have gaps, so fromValue returns null for numbers such as 2 or 7.
         */
        GARENA(1), FACEBOOK(3), GUEST(4), VK(5), LINE(6), GOOGLE(8), TWITTER(11), EMAIL(13), PGS(14);

        private final int value;

        SessionProvider(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** Null for an unknown id. */
        public static SessionProvider fromValue(int value) {
            // A linear scan over the constants, so fromValue(14) gives PGS and fromValue(2) falls
            // through to null.
            for (SessionProvider provider : values()) {
                if (provider.value == value) {
                    return provider;
                }
            }
            return null;
        }
    }

    public interface SessionCallback {
        void onSessionProcessed(GGLoginSession session, Exception e);
    }

    public interface ClearSessionCallback {
        void onComplete();
    }

    /**
     * Declared volatile because background tasks and UI-thread callbacks read and write these
     * slots.
     */
    private static volatile GGLoginSession currentSession;
    private static volatile GGLoginSession currentSwapSession;
    private static volatile GGLoginSession thirdPartySession;
    private static volatile GGLoginSession appPlatformBindSession;

    private final String applicationId;
    private final String applicationKey;
    private final AuthMode authMode;
    private final SessionProvider sessionProvider;
    private final int requestCode;
    private final String loginScenario;
    private final SharedPrefStorage cache;
    private final boolean forceInspectToken;
    /**
     * CREATED until open sets OPENING; a login then moves it to TOKEN_AVAILABLE or
     * CLOSED_WITH_ERROR, and invalidateCache sets CLOSED.
     */
    private volatile SessionStatus sessionStatus = SessionStatus.CREATED;
    private volatile int errorCode = GGErrorCode.SUCCESS.getCode();

    private GGLoginSession(Builder builder) {
        // Only null falls back to the platform setting; an empty id or key from the builder is
        // kept as is.
        this.applicationId = builder.applicationId != null ? builder.applicationId : GGPlatform.getAppId();
        this.applicationKey = builder.applicationKey != null ? builder.applicationKey : GGPlatform.getAppKey();
        this.authMode = builder.authMode;
        this.sessionProvider = builder.sessionProvider;
        this.requestCode = builder.requestCode;
        this.loginScenario = builder.loginScenario;
        this.forceInspectToken = builder.forceInspectToken;
        // A swap or bind session keeps its token apart, so dropping it leaves the main login's token.
        String profile = builder.cacheProfile != null || LoginScenario.NORMAL.equals(builder.loginScenario)
                ? builder.cacheProfile : "com.zalsabex.sdk.session." + builder.loginScenario;
        // The profile is null only for a NORMAL login with no explicit profile, which then uses
        // the default storage. A scenario "x" with no profile gets "com.zalsabex.sdk.session.x"
        // instead.
        this.cache = profile == null ? new SharedPrefStorage(builder.context)
                : new SharedPrefStorage(builder.context, profile);
    }

    public static GGLoginSession getCurrentSession() {
        return currentSession;
    }

    static void setCurrentSession(GGLoginSession session) {
        currentSession = session;
    }

    static GGLoginSession getCurrentSwapSession() {
        return currentSwapSession;
    }

    public static void setCurrentSwapSession(GGLoginSession session) {
        currentSwapSession = session;
    }

    static GGLoginSession getThirdPartySession() {
        return thirdPartySession;
    }

    static void setThirdPartySession(GGLoginSession session) {
        thirdPartySession = session;
    }

    static GGLoginSession getAppPlatformBindSession() {
        return appPlatformBindSession;
    }

    static void setAppPlatformBindSession(GGLoginSession session) {
        appPlatformBindSession = session;
    }

    /** Drops the session a guest binds to (and its token); the main login stays. */
    public static void clearThirdPartySession(ClearSessionCallback callback) {
        // The slot is emptied before the token is removed. The callback always runs, even with no
        // session, and is called without a null check, unlike in clearSessionInternal.
        GGLoginSession session = thirdPartySession;
        thirdPartySession = null;
        if (session != null) {
            session.invalidateCache();
        }
        callback.onComplete();
    }

    /** Drops the session of a second platform being bound (and its token); the main login stays. */
    public static void clearAppPlatformBindSession(ClearSessionCallback callback) {
        GGLoginSession session = appPlatformBindSession;
        appPlatformBindSession = null;
        if (session != null) {
            session.invalidateCache();
        }
        callback.onComplete();
    }

    /** A session that holds a token and has not failed. */
    public static boolean checkSessionValidity(GGLoginSession session) {
        // getTokenValue reads storage on each call, so a token removed elsewhere makes the session
        // invalid right away.
        return session != null && session.getTokenValue() != null && !session.getSessionStatus().isError();
    }

    /** Logs the current session out on the server, then clears it; the callback runs on the UI thread. */
    public static void clearSession(final ClearSessionCallback callback) {
        final GGLoginSession session = currentSession;
        // The token is read before the background task, because clearSessionInternal later removes
        // it from storage.
        final AuthToken token = session == null ? null : session.getTokenValue();
        Task.callInBackground(() -> {
            if (token != null) {
                AuthService.logoutSync(token.getAuthToken(), token.getRefreshToken());
            }
            return null;
        }).continueWith(task -> {
            // continueWith runs whether logoutSync succeeded or threw, so the local session is
            // always cleared.
            clearSessionInternal(callback);
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** Clears the current session and its stored token, with no server call. */
    public static void clearSessionInternal(ClearSessionCallback callback) {
        GGLoginSession session = currentSession;
        if (session != null) {
            session.invalidateCache();
        }
        currentSession = null;
        if (callback != null) {
            callback.onComplete();
        }
    }

    /** The server refused the current session's token: it is dropped. */
    public static void removeInvalidToken() {
        GGLoginSession session = currentSession;
        if (session != null) {
            // The session stays current but is marked CLOSED_WITH_ERROR, so checkSessionValidity
            // now returns false for it.
            session.removeToken();
            session.setSessionStatusAndError(SessionStatus.CLOSED_WITH_ERROR, GGErrorCode.GOP_ERROR_TOKEN.getCode());
        }
    }

    /** Bind and swap logins exchange a token without creating a grant. */
    public static boolean requestExchangeNoGrant(AuthClient.AuthClientRequest request) {
        // A null request gives false. A null scenario gives true, since NORMAL.equals(null) is
        // false.
        return request != null && !LoginScenario.NORMAL.equals(request.getLoginScenario());
    }

    /** The session whose login screen used this request code: the given one or the swap session. */
    public static GGLoginSession retrieveSessionByRequestCode(int requestCode, GGLoginSession current) {
        // The given session is checked first, so when both it and the swap session use 56229 the
        // given one is returned.
        if (current != null && current.requestCode == requestCode) {
            return current;
        }
        GGLoginSession swap = currentSwapSession;
        return swap != null && swap.requestCode == requestCode ? swap : null;
    }

    /**
     * Logs in: a stored token is inspected (or refreshed); without one the provider's login runs.
     * The callback gets this session with TOKEN_AVAILABLE or CLOSED_WITH_ERROR and its error code.
     */
    void open(Activity activity, final SessionCallback callback) {
        sessionStatus = SessionStatus.OPENING;
        // With a stored token, no provider login runs; only the token check decides the outcome.
        if (getTokenValue() != null) {
            GGLoginSessionInspectTokenHelper.inspectToken(this, new AuthRequest(loginScenario)).continueWith(task -> {
                if (task.isFaulted() || task.isCancelled()) {
                    Exception error = task.getError();
                    BBLogger.e("token check failed: " + error);
                    // A cancelled task may have no error, and then instanceof fails and
                    // UNKNOWN_ERROR is used.
                    setSessionStatusAndError(SessionStatus.CLOSED_WITH_ERROR, error instanceof GGException
                            ? ((GGException) error).getErrorCode().getCode() : GGErrorCode.UNKNOWN_ERROR.getCode());
                } else {
                    setSessionStatusAndError(SessionStatus.TOKEN_AVAILABLE, GGErrorCode.SUCCESS.getCode());
                }
                // The exception argument is always null here, so callers learn of failure only
                // from getSessionStatus and getErrorCode.
                callback.onSessionProcessed(GGLoginSession.this, null);
                return null;
            }, Task.UI_THREAD_EXECUTOR);
            return;
        }
        AuthClient client = new AuthClient(activity);
        // A new client is made for each login and registered so that GGPlatform.onActivityResult
        // can forward results to it.
        GGPlatform.setAuthClient(client);
        client.authorize(new AuthClient.AuthClientRequest(applicationId, applicationKey, sessionProvider, requestCode,
                loginScenario), result -> Task.call(() -> {
            if (result.token != null) {
                // Stored in this session's own profile, which is where getTokenValue reads it.
                cache.putToken(result.token);
                setSessionStatusAndError(SessionStatus.TOKEN_AVAILABLE, GGErrorCode.SUCCESS.getCode());
            } else {
                // The error code comes from the result, for example LOGIN_FAILED when AuthClient
                // had no handler for the provider.
                setSessionStatusAndError(SessionStatus.CLOSED_WITH_ERROR, result.errorCode);
            }
            callback.onSessionProcessed(GGLoginSession.this, null);
            return null;
        }, Task.UI_THREAD_EXECUTOR));
    }

    /** Null when the session holds no token. */
    public AuthToken getTokenValue() {
        // No field holds the token; each call reads this session's storage.
        return cache.getToken();
    }

    public SharedPrefStorage getCache() {
        return cache;
    }

    public void removeToken() {
        // Unlike invalidateCache, this leaves sessionStatus unchanged.
        cache.removeToken();
    }

    /** Drops the stored token and closes the session. */
    public void invalidateCache() {
        cache.removeToken();
        sessionStatus = SessionStatus.CLOSED;
    }

    /** A restored session checks its token on the first login, whenever it was last inspected. */
    public boolean getForceInspectToken() {
        return forceInspectToken;
    }

    public int getInspectIntervalInSeconds() {
        // The same value for every session; no builder setting changes it.
        return DEFAULT_INSPECT_INTERVAL_SECONDS;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationKey() {
        return applicationKey;
    }

    public AuthMode getAuthMode() {
        return authMode;
    }

    public SessionProvider getSessionProvider() {
        return sessionProvider;
    }

    public int getPlatform() {
        // The provider's server id, for example 13 for EMAIL.
        return sessionProvider.getValue();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getLoginScenario() {
        return loginScenario;
    }

    public SessionStatus getSessionStatus() {
        return sessionStatus;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** Empty when the session holds no token. */
    public String getOpenId() {
        AuthToken token = getTokenValue();
        // An absent token gives an empty string instead of null, so callers need no null check.
        return token == null ? "" : token.getOpenId();
    }

    /**
     * Returns this so the call can be chained.
     */
    public GGLoginSession setSessionStatusAndError(SessionStatus status, int errorCode) {
        this.sessionStatus = status;
        this.errorCode = errorCode;
        return this;
    }

    public static class Builder {
        private final Context context;
        private String applicationId;
        private String applicationKey;
        private AuthMode authMode = AuthMode.DEFAULT;
        /**
         * Unless the builder is told otherwise, a session is a GUEST login with request code 56229
         * and the NORMAL scenario.
         */
        private SessionProvider sessionProvider = SessionProvider.GUEST;
        private int requestCode = DEFAULT_REQUEST_CODE;
        private String loginScenario = LoginScenario.NORMAL;
        private boolean forceInspectToken;
        private String cacheProfile;

        public Builder() {
            // Uses GGPlatform's application context, which can be null if none is known yet.
            this(GGPlatform.getApplicationContext());
        }

        public Builder(Activity activity) {
            // The cast selects the Context constructor, so the activity is also passed to
            // remember.
            this((Context) activity);
        }

        Builder(Context context) {
            this.context = context;
            // Keeps the context's application context as the platform fallback.
            GGPlatform.remember(context);
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApplicationKey(String applicationKey) {
            this.applicationKey = applicationKey;
            return this;
        }

        public Builder setAuthMode(AuthMode authMode) {
            this.authMode = authMode;
            return this;
        }

        public Builder setSessionProvider(SessionProvider sessionProvider) {
            this.sessionProvider = sessionProvider;
            return this;
        }

        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setLoginScenario(String loginScenario) {
            this.loginScenario = loginScenario;
            return this;
        }

        Builder setForceInspectToken(boolean forceInspectToken) {
            this.forceInspectToken = forceInspectToken;
            return this;
        }

        /** Keeps the session's token apart from the main login's (bind sessions). */
        Builder setCacheProfile(String cacheProfile) {
            this.cacheProfile = cacheProfile;
            return this;
        }

        public GGLoginSession build() {
            // The constructor fills in a missing id or key and picks the storage profile at build
            // time.
            return new GGLoginSession(this);
        }
    }
}
