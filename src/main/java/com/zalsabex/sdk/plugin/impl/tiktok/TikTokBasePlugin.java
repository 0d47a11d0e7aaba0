package com.zalsabex.sdk.plugin.impl.tiktok;

import android.app.Activity;
import android.content.Intent;

import com.zalsabex.sdk.plugin.GGPlugin;
import com.zalsabex.sdk.plugin.PluginResult;

/**
 * Base of the TikTok share: its answer comes back through TiktokShareResponseActivity and
 * TiktokBroadcastReceiver, not as an activity result.
 */
public abstract class TikTokBasePlugin<T> extends GGPlugin<T, PluginResult> {

    @Override
    public Integer getRequestCode() {
        return 2900;
    }

    @Override
    public boolean onActivityResult(Activity activity, int resultCode, Intent data) {
        return false;
    }
}
