/*
 * Fills the AdProxy registry with Xiaomi implementations when constructed: the initializer and
 * exit handler keyed by their interface, and banner, reward and interstitial ads keyed by their
 * configured ids. Dayz later looks these up by class or id and iterates the id-keyed ads in
 * gameInit. The splash ad goes to SplashDisplayHelper's cache instead. SdkConfig must already hold
 * an XMAdConfig.
 */
package com.evrimex.dev.implement;

import app.xiaomi.ads.XiaomiAdInitializer;
import app.xiaomi.ads.XiaomiBannerAd;
import app.xiaomi.ads.XiaomiInterstitialAd;
import app.xiaomi.ads.XiaomiPlatform;
import app.xiaomi.ads.XiaomiRewardVideoAd;
import app.xiaomi.ads.XiaomiSplashAd;

import ad.base.AdInitializer;
import ad.base.ExitAd;
import ad.splash.SplashDisplayHelper;

import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.dev.config.XMAdConfig;

import util.process.TextHelper;

public final class ADImplementCollection extends AdProxy {

    public ADImplementCollection() {

        // Dayz.appInit retrieves this by AdInitializer.class.
        addFuncImpl(AdInitializer.class, new XiaomiAdInitializer());

        addFuncImpl(ExitAd.class, new XiaomiPlatform());

        // The cast throws ClassCastException if the stored config is another IOVMConfig type.
        IOVMConfig config = (XMAdConfig) SdkConfig.get().getConfig();

        // An empty id skips registration, so that ad type is absent from the registry and gameInit
        // never loads it.
        if (TextHelper.isNotEmpty(config.getDefaultBannerId())) {
            addAdImpl(config.getDefaultBannerId(), new XiaomiBannerAd(config.getDefaultBannerId()));
        }
        if (TextHelper.isNotEmpty(config.getDefaultRewardId())) {
            addAdImpl(config.getDefaultRewardId(), new XiaomiRewardVideoAd(config.getDefaultRewardId()));
        }
        if (TextHelper.isNotEmpty(config.getDefaultInterId())) {
            addAdImpl(config.getDefaultInterId(), new XiaomiInterstitialAd(config.getDefaultInterId()));
        }
        if (TextHelper.isNotEmpty(config.getDefaultSplashId())) {
            // Added through the splash helper, not addAdImpl.
            SplashDisplayHelper.getInstance().cacheAd(config.getDefaultSplashId(), new XiaomiSplashAd(config.getDefaultSplashId()));
        }
    }
}
