/*
 * Bridges bolts tasks to GGPlatform callbacks. A task, either given or started in the background
 * from a Callable, gets a continuation on the UI thread that turns its outcome into a Result and
 * passes it to the callback, unless the cancellation source has fired. It also wraps parsers and
 * parameter checks so their failures become GGException codes.
 */
package com.zalsabex.sdk.helper;

import android.app.Activity;
import android.text.TextUtils;

import bolts.Task;

import com.zalsabex.sdk.GGPlatform;
import com.ixtefen.android.model.Result;
import com.ixtefen.pay.android.GGErrorCode;
import com.ixtefen.pay.android.exception.GGException;

import java.util.concurrent.Callable;

/** Runs SDK calls as bolts tasks and hands their outcome to a callback on the UI thread. */
public final class TaskUtil {
    private TaskUtil() {
    }

    /**
     * Nothing is reported once the activity is gone (the source is cancelled). A GGException keeps
     * its code, any other fault gives otherError, a cancelled task USER_CANCELLED.
     */
    public static <T> void awaitAndNotifyCallback(Activity activity, ActivityCancellationTokenSource cts,
                                                  Task<T> task, GGPlatform.Callback<Result<T>> callback) {
        // Faults that are not a GGException are reported here as the generic GGErrorCode.ERROR.
        notifyWhenDone(cts, task, callback, GGErrorCode.ERROR);
    }

    public static <T> void executeAsyncAndNotifyCallback(Activity activity, GGPlatform.Callback<Result<T>> callback,
                                                         Callable<T> callable) {
        // Builds the cancellation source from the activity and runs the callable on the bolts
        // background pool; a plain exception from it is reported as GOP_ERROR_SERVER.
        notifyWhenDone(ActivityCancellationTokenSource.of(activity), Task.callInBackground(callable), callback,
                GGErrorCode.GOP_ERROR_SERVER);
    }

    private static <T> void notifyWhenDone(ActivityCancellationTokenSource cts, Task<T> task,
                                           GGPlatform.Callback<Result<T>> callback, GGErrorCode otherError) {
        // Running the continuation on Task.UI_THREAD_EXECUTOR means the callback runs on the main
        // thread, so it may touch views.
        task.continueWith(t -> {
            // Checked before anything else, so no result, success or failure, reaches the callback
            // after cancellation.
            if (cts.isCancellationRequested()) {
                return null;
            }
            if (t.isFaulted()) {
                Exception error = t.getError();
                // Example: a GGException carrying NETWORK_CONNECTION_EXCEPTION is passed through
                // unchanged, while a JSONException becomes otherError.
                GGErrorCode code = error instanceof GGException ? ((GGException) error).getErrorCode() : otherError;
                callback.onPluginResult(Result.failure(code, error));
            } else if (t.isCancelled()) {
                callback.onPluginResult(Result.failure(GGErrorCode.USER_CANCELLED, "cancelled"));
            } else {
                callback.onPluginResult(Result.success(t.getResult()));
            }
            return null;
        }, Task.UI_THREAD_EXECUTOR);
    }

    /** Any failure of the parser becomes NETWORK_RESPONSE_PARSE_FAIL. */
    public static <T> T parseJson(Callable<T> parser) throws Exception {
        try {
            return parser.call();
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null"; the original exception is
            // not attached as a cause.
            throw new GGException(GGErrorCode.NETWORK_RESPONSE_PARSE_FAIL, String.valueOf(e.getMessage()));
        }
    }

    public static void requireNotEmpty(String value, String message) throws GGException {
        // TextUtils.isEmpty treats both null and "" as empty; whitespace-only text passes.
        if (TextUtils.isEmpty(value)) {
            throw new GGException(GGErrorCode.ERROR_IN_PARAMS, message);
        }
    }
}
