/*
 * XMAdConfig implements this; PoolApplication builds it from resources and SdkConfig holds the
 * instance.
 */
package com.evrimex.core.ovm.interf;

/**
 * 游戏广告参数：默认广告位与屏幕方向
 */
public interface IOVMConfig {
    String getDefaultBannerId();

    String getDefaultRewardId();

    String getDefaultInterId();

    String getDefaultSplashId();

    /**
     * True for a portrait (竖屏) game.
     */
    boolean getGameIsShu();
}
