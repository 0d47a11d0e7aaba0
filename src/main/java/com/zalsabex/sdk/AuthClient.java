/*
 * Runs a login for one provider and reports how it ended. authorize stores the request and the
 * listener, picks the handler for the request's provider, and calls tryHandler, which starts the
 * first handler that accepts the request. The host's activity results reach that handler through
 * onActivityResult, and the outcome goes back through notifyListener. The fields pendingRequest,
 * listener and handlerIndex hold the state of the login in progress, so authorize must run before
 * onActivityResult can route anything, and a later authorize replaces that state.
 */
package com.zalsabex.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalsabex.sdk.data.AuthToken;
import com.ixtefen.pay.android.GGErrorCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Runs one login request through the handlers of its provider, in turn, until one starts it. The
 * listener is told once: the token, or the error (a provider with no handler gives LOGIN_FAILED).
 */
public class AuthClient {
    /**
     * onComplete runs at most once per authorize, because notifyListener clears the stored
     * listener before calling it.
     */
    public interface Listener {
        void onComplete(Result result);
    }

    /** Starts the login screens of the handlers from the client's activity. */
    public static class ActivityLauncher {
        private final Activity activity;

        ActivityLauncher(Activity activity) {
            this.activity = activity;
        }

        public Activity getContext() {
            return activity;
        }

        public void startActivityForResult(Intent intent, int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private final Activity activity;
    private final ActivityLauncher activityLauncher;
    private final List<AuthRequestHandler> handlers = new ArrayList<>();
    /**
     * -1 means no handler has been tried yet; tryHandler pre-increments it, so the first handler
     * tried is at index 0.
     */
    private int handlerIndex = -1;
    /**
     * Handlers read it through getPendingRequest, and it is passed to each handler's startAuth and
     * onActivityResult.
     */
    private AuthClientRequest pendingRequest;
    /**
     * Becomes null once the login is reported, which also makes onActivityResult stop routing
     * results.
     */
    private Listener listener;

    public AuthClient(Activity activity) {
        this.activity = activity;
        this.activityLauncher = new ActivityLauncher(activity);
    }

    public ActivityLauncher getActivityLauncher() {
        return activityLauncher;
    }

    public Context getContext() {
        return activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public AuthClientRequest getPendingRequest() {
        return pendingRequest;
    }

    public void authorize(AuthClientRequest request, Listener listener) {
        this.pendingRequest = request;
        this.listener = listener;
        // Drops the handlers left by an earlier authorize on this client, so only this request's
        // handlers are tried.
        handlers.clear();
        switch (request.getSessionProvider()) {
            case GUEST:
                handlers.add(new GuestAuthRequestHandler(this));
                break;
            case EMAIL:
                handlers.add(new EmailAuthRequestHandler(this));
                break;
            case PGS:
                handlers.add(new PlayGamesAuthRequestHandler(this));
                break;
            case TWITTER:
                handlers.add(new TwitterAuthRequestHandler(this));
                break;
            // Any other provider, such as FACEBOOK or GOOGLE, gets no handler, so tryHandler's
            // loop never runs and the listener gets the no_handler error at once.
            default:
                break;
        }
        // Needed because the same client can be authorized again after an earlier login moved the
        // index forward.
        handlerIndex = -1;
        tryHandler();
    }

    /** Starts the next handler that takes the request; with none left, the login fails. */
    public void tryHandler() {
        // With one handler that refuses: the index goes -1 to 0, startAuth returns false, the
        // index goes to 1, which is not below 1, and the loop ends.
        while (++handlerIndex < handlers.size()) {
            if (handlers.get(handlerIndex).startAuth(pendingRequest)) {
                // The index stays on the accepting handler, so onActivityResult routes the later
                // result to it.
                return;
            }
        }
        notifyListener(Result.createErrorResult("no_handler",
                "no login handler for " + pendingRequest.getSessionProvider(), GGErrorCode.LOGIN_FAILED.getCode()));
    }

    /** Hands an activity result to the running handler; true when it took it. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Nothing is routed after the login was reported, before any handler started, or when
        // every handler refused, since the index then equals the size.
        if (listener == null || handlerIndex < 0 || handlerIndex >= handlers.size()) {
            return false;
        }
        return handlers.get(handlerIndex).onActivityResult(requestCode, resultCode, data, pendingRequest);
    }

    /** Tells the listener once; a null result is an UNKNOWN_ERROR. */
    public void notifyListener(Result result) {
        // The listener is cleared before it is called, so a repeated or nested notifyListener
        // finds null and does nothing.
        Listener current = listener;
        listener = null;
        if (current != null) {
            current.onComplete(result != null ? result : Result.createErrorResult(GGErrorCode.UNKNOWN_ERROR.getCode()));
        }
    }

    /** A login request: the app, the provider, the request code of its screen and its scenario. */
    public static class AuthClientRequest extends AuthRequest {
        private static final long serialVersionUID = 1L;
        private final String applicationId;
        private final String applicationKey;
        private final GGLoginSession.SessionProvider sessionProvider;
        private final int requestCode;
        /**
         * Each new request gets its own random id, even when its other values are the same.
         */
        private final String authId = UUID.randomUUID().toString();

        public AuthClientRequest(String applicationId, String applicationKey, GGLoginSession.SessionProvider provider,
                                 int requestCode, String loginScenario) {
            super(loginScenario);
            this.applicationId = applicationId;
            this.applicationKey = applicationKey;
            this.sessionProvider = provider;
            this.requestCode = requestCode;
        }

        public String getApplicationId() {
            return applicationId;
        }

        public String getApplicationKey() {
            return applicationKey;
        }

        public GGLoginSession.SessionProvider getSessionProvider() {
            return sessionProvider;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public String getAuthId() {
            return authId;
        }
    }

    /** The outcome of a login: a token, or an error code with the server's error and message. */
    public static class Result implements Serializable {
        private static final long serialVersionUID = 1L;
        public static final int RESULT_SUCCESS = 0;
        public static final int RESULT_ERROR = 1;

        public AuthToken token;
        public int resultCode;
        public int errorCode;
        public String error;
        public String errorMessage;

        public static Result createErrorResult(int errorCode) {
            // The error string is derived from the code, and the message is empty.
            return createErrorResult(GGErrorCode.getErrorStringFromCode(errorCode), "", errorCode);
        }

        public static Result createErrorResult(String error, String message, int errorCode) {
            Result result = new Result();
            result.resultCode = RESULT_ERROR;
            result.errorCode = errorCode;
            result.error = error;
            result.errorMessage = message;
            return result;
        }

        public static Result createTokenResult(AuthToken token) {
            Result result = new Result();
            result.resultCode = RESULT_SUCCESS;
            // A token result still carries an errorCode, namely SUCCESS, so callers can read
            // errorCode on either kind of result.
            result.errorCode = GGErrorCode.SUCCESS.getCode();
            result.token = token;
            return result;
        }

        /**
         * Any code other than 0 counts as an error, so RESULT_ERROR (1) gives true.
         */
        public static boolean isError(int resultCode) {
            return resultCode != RESULT_SUCCESS;
        }

        @Override
        public String toString() {
            // Prints only whether a token exists, never the token itself.
            return "AuthClient.Result{resultCode=" + resultCode + ", errorCode=" + errorCode + ", error=" + error
                    + ", message=" + errorMessage + ", hasToken=" + (token != null) + "}";
        }
    }
}
