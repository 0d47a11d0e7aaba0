/*
 * Receives the TikTok app's return intent, lets the TikTok open SDK parse it and dispatch to
 * onResp or onErrorIntent, and forwards either one to the plug-in registered as "tiktok.share".
 * The activity never shows content of its own and calls finish in onCreate.
 */
package com.zalsabex.sdk.plugin.impl.tiktok;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory;
import com.bytedance.sdk.open.tiktok.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.tiktok.common.model.BaseResp;
import com.zalsabex.sdk.plugin.GGPluginManager;

/**
 * The caller entry the TikTok app returns to after a share: hands the answer to the share plug-in
 * and closes.
 */
public class TiktokShareResponseActivity extends Activity implements IApiEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TikTokOpenApiFactory.create(this).handleIntent(getIntent(), this);
        // finish runs whatever the intent held, so this entry activity never stays on screen.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        plugin().handleSDKResponse(resp);
    }

    @Override
    public void onErrorIntent(Intent intent) {
        plugin().handleSDKError(intent);
    }

    private static TiktokVideoSharePlugin plugin() {
        // Fetches the instance held by GGPluginManager, the same object the manager ran, rather
        // than creating a new plug-in.
        return (TiktokVideoSharePlugin) GGPluginManager.getInstance().getPlugin("tiktok.share");
    }
}
