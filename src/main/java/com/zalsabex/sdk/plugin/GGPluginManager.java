package com.zalsabex.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.zalsabex.sdk.helper.BBLogger;
import com.zalsabex.sdk.plugin.impl.friends.LoadFriendGroupList;
import com.zalsabex.sdk.plugin.impl.friends.LoadGroupFriendsInfo;
import com.zalsabex.sdk.plugin.impl.friends.LoadInAppFriendGroupList;
import com.zalsabex.sdk.plugin.impl.gas.GasPhotoSharePlugin;
import com.zalsabex.sdk.plugin.impl.gas.GasTextSharePlugin;
import com.zalsabex.sdk.plugin.impl.gas.GasUrlSharePlugin;
import com.zalsabex.sdk.plugin.impl.tiktok.TiktokVideoSharePlugin;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the plug-ins by id and runs one at a time per id: executePlugin keeps the arguments and the
 * callback, starts GGPluginActivityCompat, which calls realExecute; the plug-in's result goes to the
 * callback on the main thread and the host activity is finished.
 */
public class GGPluginManager {

    private static final GGPluginManager INSTANCE = new GGPluginManager();

    private final Map<String, GGPlugin> plugins = new HashMap<>();
    private final Map<String, Object> pendingArgs = new HashMap<>();
    private final Map<String, GGPluginCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private GGPluginManager() {
        register(new LoadFriendGroupList());
        register(new LoadInAppFriendGroupList());
        register(new LoadGroupFriendsInfo());
        register(new GasTextSharePlugin());
        register(new GasPhotoSharePlugin());
        register(new GasUrlSharePlugin());
        register(new TiktokVideoSharePlugin());
    }

    public static GGPluginManager getInstance() {
        return INSTANCE;
    }

    private void register(GGPlugin plugin) {
        plugins.put(plugin.getId(), plugin);
    }

    public GGPlugin getPlugin(String id) {
        return plugins.get(id);
    }

    /**
     * Runs the plug-in with the given id in GGPluginActivityCompat, started from activity.
     */
    public synchronized <A, R> void executePlugin(Activity activity, String pluginId, A args, GGPluginCallback<R> callback) {
        GGPlugin plugin = getPlugin(pluginId);
        if (plugin == null) {
            throw new IllegalArgumentException("No plugin registered with id " + pluginId);
        }
        pendingArgs.put(pluginId, args);
        callbacks.put(pluginId, callback);
        GGPluginActivityCompat.startWithPlugin(activity, pluginId, plugin.getRequestCode());
    }

    @SuppressWarnings("unchecked")
    void realExecute(GGPlugin plugin, Activity activity) {
        Object args;
        synchronized (this) {
            args = pendingArgs.remove(plugin.getId());
        }
        plugin.executeAction(activity, args);
    }

    /**
     * Hands a result of an activity the running plug-in started to the plug-in with that request code.
     */
    boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (GGPlugin plugin : plugins.values()) {
            if (plugin.getRequestCode() != null && plugin.getRequestCode() == requestCode) {
                return plugin.onActivityResult(activity, resultCode, data);
            }
        }
        return false;
    }

    /**
     * Delivers result to the callback given for pluginId on the main thread (once), then finishes the
     * plug-in's host activity. May be called from any thread.
     */
    @SuppressWarnings("unchecked")
    public void publishResult(final Object result, final Activity activity, final String pluginId) {
        mainHandler.post(() -> {
            GGPluginCallback callback;
            synchronized (GGPluginManager.this) {
                callback = callbacks.remove(pluginId);
            }
            if (callback != null) {
                callback.onPluginResult(result);
            } else {
                BBLogger.i("No callback waits for the result of plugin " + pluginId);
            }
            GGPlugin<?, ?> plugin = getPlugin(pluginId);
            Activity host = plugin != null && plugin.hostActivity != null ? plugin.hostActivity.get() : null;
            if (host == null) {
                host = activity;
            }
            if (host instanceof GGPluginActivityCompat && !host.isFinishing()) {
                host.finish();
            }
        });
    }
}
