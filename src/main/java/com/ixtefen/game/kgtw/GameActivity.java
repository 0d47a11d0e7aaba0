package com.ixtefen.game.kgtw;

import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

/** The game's launcher activity: the engine's activity, which sets the launch chain going. */
public class GameActivity extends UnityPlayerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
