package com.zalsabex.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.zalsabex.sdk.GGLoginSession;
import com.zalsabex.sdk.GGPlatform;

/**
 * GGPlugin Activity. This is how to use:
 *
 * 1. Call GGPluginActivityCompat.startWithPlugin(activity, "YOUR_PLUGIN_ID", REQUEST_CODE) to start it
 * 2. Handle the result in the Activity that started it
 *
 */
public class GGPluginActivityCompat extends AppCompatActivity {

    private GGPlugin mPlugin;
    private String mPluginId;

    /**
     * Start an instance of GGPluginActivityCompat with given plugin
     *
     * @param activity    The activity that starts GGPluginActivityCompat
     * @param pluginId    The id of the plugin to run
     * @param requestCode Request code for activity result
     */
    public static void startWithPlugin(Activity activity, String pluginId, int requestCode) {
        // The "plugin_id" extra key must match the one read in onCreate.
        Intent intent = new Intent();
        intent.setClass(activity, GGPluginActivityCompat.class);
        intent.putExtra("plugin_id", pluginId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the last session when none is current. The return value is ignored.
        if (GGLoginSession.getCurrentSession() == null) {
            GGPlatform.getLastLoginSession(this);
        }

        mPluginId = getIntent().getStringExtra("plugin_id");
        // The ID must name a plugin already registered with GGPluginManager.
        mPlugin = GGPluginManager.getInstance().getPlugin(mPluginId);
        // Runs on every creation, including recreation, so the plugin always holds the live
        // instance.
        mPlugin.setActivity(this);
        // Executes only on first creation, so a recreated activity does not run the plugin again.
        if (savedInstanceState == null) {
            // Posted to the main thread 140 ms later, after onCreate has returned.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // execute plugin
                    GGPluginManager.getInstance().realExecute(mPlugin, GGPluginActivityCompat.this);
                }
            }, 140);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An activity the running plugin started answers here; the plugin with that request code
        // takes the result.
        GGPluginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
