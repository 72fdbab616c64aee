/*
 * Runs at process start, before any activity, so the config singletons are filled before the
 * splash reads SdkConfig for its orientation.
 */
package com.calreto.pool2018free;

import android.app.Application;

import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.SdkOptional;
import com.evrimex.dev.Dayz;
import com.evrimex.dev.config.XMAdConfig;

/**
 * Gives the ad layer the game's ad settings and privacy policy, then starts it.
 */
public class PoolApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Placement ids and the portrait flag come from string and bool resources, so changing ids
        // needs no code change.
        SdkConfig.get().setConfig(new XMAdConfig(getString(R.string.zy_banner_id), getString(R.string.zy_reward_id),
                getString(R.string.zy_inter_id), getString(R.string.zy_splash_id), getResources().getBoolean(R.bool.zy_game_is_shu)));
        SdkConfig.get().setSoftInformation(getString(R.string.zy_soft_information));
        SdkOptional.get().setConfig(new SdkOptional.OptionalConfig(getString(R.string.zy_user_privacy)));
        // Comes last because the configs above must already be set when appInit runs.
        Dayz.getInstance().appInit(this);
    }
}
