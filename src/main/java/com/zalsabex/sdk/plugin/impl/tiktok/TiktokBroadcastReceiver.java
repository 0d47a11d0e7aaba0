package com.zalsabex.sdk.plugin.impl.tiktok;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.zalsabex.sdk.plugin.GGPluginManager;

/**
 * Listens, while a share is pending, for the TikTok app's word that the user stayed in TikTok after
 * sharing (no answer comes back to TiktokShareResponseActivity then). Any other outcome it reports
 * is an error.
 */
public class TiktokBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SHARE_STATE = "com.zalsabex.sdk.tiktok.SHARE_STATE";
    public static final String EXTRA_STAYED_IN_TIKTOK = "stayed_in_tiktok";

    public static TiktokBroadcastReceiver register(Activity activity) {
        TiktokBroadcastReceiver receiver = new TiktokBroadcastReceiver();
        IntentFilter filter = new IntentFilter(ACTION_SHARE_STATE);
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TiktokVideoSharePlugin plugin = (TiktokVideoSharePlugin) GGPluginManager.getInstance().getPlugin("tiktok.share");
        if (intent.getBooleanExtra(EXTRA_STAYED_IN_TIKTOK, false)) {
            plugin.handleUserInTiktokResponse();
        } else {
            plugin.handleUnknownBroadcastError();
        }
    }
}
