/*
 * Immutable value object that gives the default banner, reward, interstitial and splash placement
 * ids and the orientation flag to callers through IOVMConfig. Each getter returns exactly what the
 * constructor was given.
 */
package com.evrimex.dev.config;

import com.evrimex.core.ovm.interf.IOVMConfig;

/**
 * The Xiaomi default placements of the game, and whether it is played in portrait.
 */
public final class XMAdConfig implements IOVMConfig {
    private final String bannerId;
    private final String rewardId;
    private final String interId;
    private final String splashId;
    private final boolean gameIsShu;

    /**
     * Null or empty ids are stored and returned as they are; nothing is checked here.
     */
    public XMAdConfig(String bannerId, String rewardId, String interId, String splashId, boolean gameIsShu) {
        this.bannerId = bannerId;
        this.rewardId = rewardId;
        this.interId = interId;
        this.splashId = splashId;
        this.gameIsShu = gameIsShu;
    }

    @Override
    public String getDefaultBannerId() {
        return bannerId;
    }

    @Override
    public String getDefaultRewardId() {
        return rewardId;
    }

    @Override
    public String getDefaultInterId() {
        return interId;
    }

    @Override
    public String getDefaultSplashId() {
        return splashId;
    }

    @Override
    public boolean getGameIsShu() {
        return gameIsShu;
    }
}
