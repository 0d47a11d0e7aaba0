package com.ixtefen.game.kgtw;

import android.content.Intent;
import android.os.Bundle;

import com.ixtefen.game.kgtw.util.BeaconSDKLauncher;
import com.ixtefen.game.kgtw.util.CrashSDKLauncher;
import com.ixtefen.game.kgtw.util.MSDKEnvPreInit;
import com.ixtefen.game.kgtw.util.QuickEventMgr;
import com.unity3d.player.UnityPlayerActivity;
import com.zalsabex.sdk.GGPlatform;

/** The game's launcher activity: the engine's activity, which sets the launch chain going. */
public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crash reporting first, so the rest of the start is covered; the analytics report needs the
        // activity MSDKEnvPreInit hands to MSDKPlatform, and the quick events need the analytics SDK.
        CrashSDKLauncher.init(getApplicationContext());
        MSDKEnvPreInit.init(this);
        BeaconSDKLauncher.init();
        QuickEventMgr.reportAppStart();
    }

    @Override
    protected void onDestroy() {
        MSDKEnvPreInit.resetMSDKContext();
        super.onDestroy();
    }

    /** Results of the login screens the account SDK opened go back to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GGPlatform.onActivityResult(this, requestCode, resultCode, data);
    }
}
