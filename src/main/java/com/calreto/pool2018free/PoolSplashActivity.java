/*
 * Fills in the SplashActivity hooks. The display is fullscreen and oriented by the config's
 * portrait flag. No extra SDK is started. Entering the game launches MainActivity, and the splash
 * finishes itself when it ends, so back does not return to it.
 */
package com.calreto.pool2018free;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.evrimex.core.data.SdkConfig;

import ui.splash.SplashActivity;

/**
 * The launcher: the age badge and privacy agreement, then the game.
 */
public class PoolSplashActivity extends SplashActivity {
    @Override
    public void initDisplay() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Sensor variants let the game turn between both portrait or both landscape directions;
        // e.g. getGameIsShu true gives sensor portrait.
        setRequestedOrientation(SdkConfig.get().getConfig().getGameIsShu()
                ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void initSdk() {
        // PoolApplication has already started the ad layer; nothing else starts before the agreement.
    }

    @Override
    public void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
    }

    @Override
    public void onSplashEnd() {
        finish();
    }
}
