/*
 * Facade singleton the game calls to drive its ads, with every step delegating to shared manager
 * singletons. appInit, at application start, copies the initializer and exit implementations out
 * of the AdProxy registry into RewardAdManager and requests the server ad config. gameInit then
 * stores the game activity in several singletons, prepares and loads each registered ad, arms a
 * 30-second timeout message and logs in through the exit loader. The pause, resume, report, banner
 * and exit calls read the activity gameInit stored, and showGameReward reads the server config
 * appInit requested, so both init calls must come first, in that order.
 */
package com.evrimex.dev;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.data.UMengSDK;
import com.evrimex.core.interf.listener.IUnlockRewardListener;
import com.evrimex.core.interf.normal.IExitListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import ad.base.AdBase;
import ad.base.AdInitializer;
import ad.base.ExitAd;

import ad.ovm.LoginListenerAdapter;
import ad.ovm.OvmAdManager;
import ad.ovm.RewardAdManager;

import ad.strategy.BannerStrategy;
import ad.strategy.RewardAdStrategy;
import ad.strategy.UnlockDialog;

import landaLor.BannerSlot;

import util.process.TextHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Dayz {
    /**
     * Holder idiom: the instance is created on first access to InstanceHolder, and the
     * class-initialization rules of the language make that creation happen once.
     */
    public static Dayz getInstance() { return InstanceHolder.instance; }

    public static final class InstanceHolder {
        public static final Dayz instance = new Dayz();
    }

    public void appInit(Application app) {
        if(app == null) {
            ZyLog.showError("Dayz#appInit application is null.");
            return;
        }

        RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
        // A null registry leaves initializer and exitLoader unchanged, so gameInit skips activity
        // init and userExit takes its cancel branch.
        if (AdProxy.reflect() == null) {
            ZyLog.showLog("\u5e7f\u544a\u96c6\u5408\u5bf9\u8c61\u83b7\u53d6\u5931\u8d25");
        } else {
            manager.initializer = (AdInitializer) AdProxy.getFuncImpl(AdInitializer.class);
            manager.exitLoader = (ExitAd) AdProxy.getFuncImpl(ExitAd.class);
            AdInitializer initializer = manager.initializer;
            if (initializer != null) {
                initializer.initApplication(app);
            } else {
                ZyLog.showLog("OVMManager#initApplication mInit is null");
            }
        }
        // Runs whether or not the registry lookup succeeded; showGameReward later reads the result
        // through ServerAdConfig.getConfig().
        ServerAdConfig.request(app.getApplicationContext());
    }

    public void gameInit(Activity activity) {
        if(activity == null) {
            ZyLog.showError("Dayz#gameInit activity is null.");
            return;
        }

        OvmAdManager controller = OvmAdManager.OvmInstanceHolder.instance;
        // Each call keeps the activity it is given, so a recreated game activity replaces the old
        // one. The same holds for the manager and unlock-strategy references below.
        controller.activityRef = new WeakReference<>(activity);
        RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
        AdInitializer initializer = manager.initializer;
        if (initializer != null) {
            // Statistics init runs only when an initializer was found in appInit.
            UMengSDK.sdk().realInit(activity.getApplicationContext());
            initializer.initActivity(activity);
        }
        // Reads back the activity stored just above, so the reward manager and the ads share the
        // controller's reference.
        Activity gameActivity = controller.activityRef.get();
        manager.activityRef = new WeakReference<>(gameActivity);
        // Attach the game activity to every registered ad and prepare it
        for (Map.Entry<Object, Object> entry : AdProxy.allAds().entrySet()) {
            AdBase ad = (AdBase) entry.getValue();
            if (ad != null) {
                // Checked per entry, so a null activity logs once for each ad and none is loaded.
                if (gameActivity == null) {
                    ZyLog.showError("\u6e38\u620fActivity == null,\u68c0\u67e5\u4f20\u53c2 ...");
                    continue;
                }
                // Without game ad parameters each ad is skipped, but the loop still visits the
                // rest.
                if (SdkConfig.get().getConfig() == null) {
                    ZyLog.showLog("SdkConfig.get().getConfig() == null \u6e38\u620f\u672a\u8bbe\u7f6e\u5e7f\u544a\u53c2\u6570");
                    continue;
                }
                // The activity must be attached before prepareAd and loadAd run.
                ad.activityRef = new WeakReference<>(gameActivity);
                ad.prepareAd();
                ad.loadAd();
            }
        }
        // Message code 1 is posted to the controller's handler after 30000 ms; what it does on
        // arrival is decided in OvmAdManager.
        controller.timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
        UnlockDialog unlockStrategy = UnlockDialog.UnlockDialogHolder.instance;
        unlockStrategy.activityRef = new WeakReference<>(activity);
        ExitAd exitLoader = RewardAdManager.RewardInstanceHolder.instance.exitLoader;
        if (exitLoader != null) {
            // Login runs with the activity stored in this call; a fresh listener adapter is
            // created each time.
            exitLoader.login(controller.activityRef.get(), new LoginListenerAdapter());
        } else {
            ZyLog.showLog("OVMController#login proxy is null.");
        }
    }

    public boolean isReadyAdReward() {
        return OvmAdManager.hasRewardAd();
    }

    public boolean isReadyAdVideo() {
        return OvmAdManager.hasInterAd();
    }

    public void onPause() {
        OvmAdManager controller = OvmAdManager.OvmInstanceHolder.instance;
        UMengSDK.sdk().onPause(controller.activityRef.get());
    }

    public void onResume() {
        OvmAdManager controller = OvmAdManager.OvmInstanceHolder.instance;
        UMengSDK.sdk().onResume(controller.activityRef.get());
    }

    /**
     * Destroys each ad but does not remove it from the registry, so a later gameInit prepares and
     * loads the same objects again.
     */
    public void onDestroy() {
        for (Map.Entry<Object, Object> entry : AdProxy.allAds().entrySet()) {
            AdBase ad = (AdBase) entry.getValue();
            if (ad != null) {
                ad.destroyAd();
            }
        }
    }

    /**
     * viewCount is passed on unchecked; only the item id and listener are validated.
     */
    public void playADAndUnlockReward(String gameItemId,int viewCount, IUnlockRewardListener listener) {
        if(TextHelper.isEmpty(gameItemId)) {
            ZyLog.showError("Dayz#playADAndUnlockReward gameItemId is null.");
            return;
        }

        if(listener == null) {
            ZyLog.showError("Dayz#playADAndUnlockReward listener is null.");
            return;
        }

        UnlockDialog.UnlockDialogHolder.instance.startUnlock(gameItemId,viewCount,listener);
    }

    public void uMengReport(String eventId, Map<String, Object> params) {
        OvmAdManager controller = OvmAdManager.OvmInstanceHolder.instance;
        UMengSDK.sdk().customEvent(controller.activityRef.get(), eventId, params);
    }

    /**
     * A null listener is only logged and the call is dropped; planName is passed on unchecked.
     */
    public void showGameVideo(String planName, IOVMADListener listener) {
        if(listener == null) {
            ZyLog.showLog("Dayz#showGameVideo listener is null.");
            return;
        }

        OvmAdManager.showPlanAd(planName, listener);
    }

    /**
     * Chooses between a server-configured reward plan and the default reward id. With plans [A
     * state 0, B state 1]: "B" matches B with nonzero state and starts the plan; "A" matches a
     * disabled plan and falls back to the default id; "C" exhausts the iterator, leaving found
     * null, and also falls back.
     */
    public void showGameReward(String planName, IOVMADListener listener) {
        if(listener == null) {
            ZyLog.showLog("Dayz#showGameReward listener is null.");
            return;
        }

        RewardAdStrategy rewardStrategy = RewardAdStrategy.RewardHolder.instance;
        List<OvmPlanRewardBean> ovmPlanReward = ServerAdConfig.getConfig().getOvmPlanReward();
        OvmPlanRewardBean planBean = null;
        if (!ovmPlanReward.isEmpty()) {
            // Find the server plan whose name matches, and use it only when enabled
            Iterator<OvmPlanRewardBean> iterator = ovmPlanReward.iterator();
            OvmPlanRewardBean found;
            // Stops at the first plan with a matching name; if that one is disabled, a later
            // duplicate with the same name is never considered.
            do {
                if (!iterator.hasNext()) {
                    found = null;
                    break;
                }
                found = iterator.next();
            } while (!TextUtils.equals(found.getPlan_name(), planName));
            if (found != null && found.getPlan_state() != 0) {
                planBean = found;
            }
        }
        if (planBean == null) {
            IOVMConfig config = SdkConfig.get().getConfig();
            // Fallback uses the default reward id from the game's SdkConfig, not the server
            // config.
            RewardAdManager.RewardInstanceHolder.instance.showRewardAd(config.getDefaultRewardId(), listener);
        } else {
            // The strategy is a shared singleton, so plan, index and listener are reset before
            // loading slot 0; a new call replaces any plan still in progress.
            rewardStrategy.planBean = planBean;
            rewardStrategy.index = 0;
            rewardStrategy.listener = listener;
            rewardStrategy.loadAdAt(0);
        }
    }

    /**
     * Same path as showGameVideo.
     */
    public void showTrackVideo(String planName, IOVMADListener listener) {
        if(listener == null) {
            ZyLog.showLog("Dayz#showGameVideo listener is null.");
            return;
        }

        OvmAdManager.showPlanAd(planName, listener);
    }

    /**
     * Only stores the config; nothing is loaded until showBanner or another caller uses it.
     */
    public void startBanner(BannerConfig bannerConfig) {
        if(bannerConfig == null) {
            ZyLog.showLog("Dayz#startBanner bannerConfig||strategy is null.");
            return;
        }

        RewardAdManager.RewardInstanceHolder.instance.bannerConfig = bannerConfig;
    }

    public void showBanner(BannerConfig bannerConfig) {
        if(bannerConfig == null) {
            ZyLog.showLog("Dayz#showBanner bannerConfig||strategy is null.");
            return;
        }

        OvmAdManager controller = OvmAdManager.OvmInstanceHolder.instance;
        RewardAdManager.RewardInstanceHolder.instance.bannerConfig = bannerConfig;
        // The config must be stored before loadBanner, which reads it from the reward manager;
        // closing is reported through the controller's closeListener.
        BannerStrategy.BannerHolder.instance.loadBanner(controller.closeListener);
    }

    public void hideBanner() {
        RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
        // No-op when no banner id is recorded or no implementation is registered under it.
        if (!TextHelper.isEmpty(manager.adId)) {
            BannerSlot banner = (BannerSlot) AdProxy.getAdImpl(manager.adId);
            if (banner != null) {
                banner.release();
            }
        }
    }

    public void userExit(IExitListener callBack) {
        if(callBack == null) {
            ZyLog.showError("Dayz#userExit listener is null.");
            return;
        }

        OvmAdManager controller = OvmAdManager.OvmInstanceHolder.instance;
        ExitAd exitLoader = RewardAdManager.RewardInstanceHolder.instance.exitLoader;
        if (exitLoader != null) {
            // The activity may be null if gameInit never ran or the activity was collected.
            exitLoader.loadExitAd(controller.activityRef.get(), callBack);
        } else {
            ZyLog.showLog("OVMController#exit proxy is null.");
            // Cancelling immediately means the caller is answered even when no exit implementation
            // exists.
            callBack.onExitCancel();
        }
    }
}
