/*
 * Shows no content, unlike Unity's, which shows the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Unity's host activity: a plain Activity that makes itself UnityPlayer's current
 * activity. The engine's view and player are not rebuilt.
 */
public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
