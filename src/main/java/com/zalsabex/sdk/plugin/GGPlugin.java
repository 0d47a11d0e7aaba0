package com.zalsabex.sdk.plugin;

import android.app.Activity;
import android.content.Intent;

import com.ixtefen.pay.android.GGErrorCode;

import java.lang.ref.WeakReference;

/**
 * A unit of work run inside GGPluginActivityCompat by GGPluginManager.
 *
 * @param <A> the arguments given to executeAction
 * @param <R> the result handed to the caller's GGPluginCallback
 */
public abstract class GGPlugin<A, R> {

    WeakReference<Activity> hostActivity;

    public abstract String getId();

    /**
     * The request code this plug-in starts activities with; its results are routed back by it.
     */
    public abstract Integer getRequestCode();

    protected abstract void executeAction(Activity activity, A args);

    /**
     * @param resultCode the result code of the activity this plug-in started
     * @return true when the result was consumed
     */
    public abstract boolean onActivityResult(Activity activity, int resultCode, Intent data);

    void setActivity(Activity activity) {
        hostActivity = new WeakReference<>(activity);
    }

    protected void publishResult(Activity activity, int code) {
        publishResult(activity, code, "");
    }

    protected void publishResult(Activity activity, GGErrorCode code) {
        publishResult(activity, code.getCode(), code.getStringValue());
    }

    protected void publishResult(Activity activity, int code, String msg) {
        GGPluginManager.getInstance().publishResult(new PluginResult(code, msg), activity, getId());
    }
}
