package com.zalsabex.sdk.plugin;

/**
 * Receives a plug-in's result, on the main thread.
 */
public interface GGPluginCallback<T> {
    void onPluginResult(T result);
}
