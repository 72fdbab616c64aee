/*
 * Singleton that holds shared ad state (activity reference, init flag, banner config, exit loader,
 * initializer) and shows rewarded ads. showRewardAd runs a fixed series of guards. Each failed
 * guard reports through the listener and returns. If all pass, it gives the listener to the slot
 * that AdProxy holds under the given id. hasShowingAd scans every registered ad for its showing
 * flag, and OvmAdManager relies on it too.
 */
package ad.ovm;

import android.app.Activity;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import java.lang.ref.WeakReference;
import java.util.Map;

import ad.base.AdBase;
import ad.base.AdInitializer;
import ad.base.ExitAd;
import landaLor.SlotLoader;
import util.process.ProcessChecker;

/**
 * @desc 广告中心
 */
public final class RewardAdManager {

    public WeakReference<Activity> activityRef;

    public static final class RewardInstanceHolder {
        public static final RewardAdManager instance = new RewardAdManager();
    }

    public String adId;
    public AdInitializer initializer;

    /**
     * Written by MimoInitCallback from the SDK's init result.
     */
    public boolean initialized;

    public BannerConfig bannerConfig;

    public ExitAd exitLoader;


    /**
     * @param gameRewardId       游戏广告ID
     * @param iGameVideoListener 广告回调
     * @desc 激励视频
     */
    public void showRewardAd(String gameRewardId, IOVMADListener iGameVideoListener) {
        if (iGameVideoListener == null) {
            ZyLog.showError("OVMManager#showGameRewardAD listener is null.");
            return;
        }
        // activityRef must be set before any call, or get() on null throws. A cleared reference
        // passes null to the foreground check.
        if (!ProcessChecker.isAppInForeground(activityRef.get())) {
            iGameVideoListener.onAdFail(Constants.ERR_CODE, "OVMManager#showGameRewardAD 应用不在前台.");
            return;
        }
        // Allows one ad at a time: any registered ad with showing set blocks this one.
        if (hasShowingAd()) {
            iGameVideoListener.onAdFail(Constants.ERR_CODE, "OVMManager#showGameRewardAD,Another ad is showing.");
            return;
        }

        SlotLoader gameRewardAd = (SlotLoader) AdProxy.getAdImpl(gameRewardId);
        if (gameRewardAd == null) {
            iGameVideoListener.onAdFail(Constants.ERR_CODE, "OVMManager#showGameRewardAD,gameReward is null.");
            return;
        }
        gameRewardAd.show(iGameVideoListener);
    }

    public static boolean hasShowingAd() {
        Map<Object, Object> allAds = AdProxy.allAds();
        for (Map.Entry<Object, Object> entry : allAds.entrySet()) {
            // Every value in AdProxy.allAds() must be an AdBase, or this cast throws. An empty map
            // returns false.
            if (((AdBase) entry.getValue()).showing) return true;
        }
        return false;
    }


}
