package com.ixtefen.game.kgtw;

import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;
import com.zalsabex.sdk.GGPlatform;

/** The game's launcher activity: the engine's activity, which sets the launch chain going. */
public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Results of the login screens the account SDK opened go back to it. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GGPlatform.onActivityResult(this, requestCode, resultCode, data);
    }
}
