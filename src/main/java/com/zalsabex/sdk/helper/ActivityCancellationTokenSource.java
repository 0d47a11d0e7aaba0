/*
 * Ties a Bolts cancellation token to one activity's lifetime. of() registers an application-wide
 * lifecycle callback that cancels the source when that exact activity is destroyed, then removes
 * itself. Work handed getToken() can stop once the screen is gone.
 */
package com.zalsabex.sdk.helper;

import android.app.Activity;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;

/** A cancellation source that is cancelled when its activity is destroyed. */
public final class ActivityCancellationTokenSource {
    private final CancellationTokenSource source = new CancellationTokenSource();

    private ActivityCancellationTokenSource() {
    }

    public static ActivityCancellationTokenSource of(final Activity activity) {
        final ActivityCancellationTokenSource cts = new ActivityCancellationTokenSource();
        activity.getApplication().registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallback() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The callback sees every activity of the application, so the match is by
                // identity; destroying any other activity leaves the token live.
                if (destroyed == activity) {
                    cts.source.cancel();
                    // Unregistering keeps the callback, and the activity it captures, from staying
                    // reachable from the Application.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
        return cts;
    }

    public CancellationToken getToken() {
        return source.getToken();
    }

    public boolean isCancellationRequested() {
        return source.isCancellationRequested();
    }
}
