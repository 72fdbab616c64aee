/*
 * Picks which banner placement to load from the server's banner plan, and falls back to the
 * configured default placement when the plan gives nothing to load. loadBanner reads the first
 * plan. In random mode it fills pendingAds, and showBanner draws entries without replacement. In
 * sequential mode currentIndex walks the ordered list. Plan entries load with bannerListener,
 * whose onAdFail tries the next random or next indexed entry. When the pool or list runs out, the
 * default placement is loaded with the caller's listener, unless it is already an enabled plan
 * entry. The instance keeps planBean, adListener, currentIndex and pendingAds between calls, so
 * showBanner and bannerListener depend on an earlier plan-path loadBanner.
 */
package ad.strategy;

import android.text.TextUtils;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import landaLor.BannerSlot;
import ad.ovm.RewardAdManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 横幅广告展示策略类
 */
public final class BannerStrategy {

    /**
     * Holder idiom: the JVM builds the instance when this class is first touched, and class
     * initialisation makes that creation happen once even across threads.
     */
    public static final class BannerHolder {
        public static final BannerStrategy instance = new BannerStrategy();
    }

    /**
     * Set only when loadBanner finds an active plan. showBanner and bannerListener dereference it,
     * so they rely on a prior loadBanner that took the plan path.
     */
    public OvmPlanBannerBean planBean;
    /**
     * The caller's listener from the last plan-path loadBanner. Shows and closes of plan entries
     * are forwarded to it, and fallback loads report to it directly.
     */
    public IOVMADListener adListener;
    /**
     * Position in the ordered list for sequential mode. It is reset only when a rotation has
     * tried every entry, so a later call resumes from where the last rotation stopped.
     */
    public int currentIndex = 0;
    /**
     * Pool for random mode. showBanner removes each drawn entry, so an entry is tried once per
     * fill. loadBanner appends to it, and only onAdClose empties it outright.
     */
    public final ArrayList<OvmAdInfo> pendingAds = new ArrayList<>();

    /**
     * Loads a banner. With no active plan, the default placement goes straight to the caller's
     * listener and nothing is stored. Otherwise the plan and listener are kept for the rotation
     * that follows.
     */
    public final void loadBanner(final IOVMADListener listener) {
        List<OvmPlanBannerBean> beanList = ServerAdConfig.getConfig().getOvmPlanBanner();
        OvmPlanBannerBean planBean = null;
        if (!beanList.isEmpty()) {
            OvmPlanBannerBean planBannerBean = beanList.get(0);
            // A first plan with state 0 counts as no plan; plans after the first one in the list
            // are never consulted.
            if (planBannerBean.getPlan_state() != 0) {
                planBean = planBannerBean;
            }
        }
        if (planBean == null) {
            IOVMConfig config = SdkConfig.get().getConfig();
            RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
            String defaultBannerId = config.getDefaultBannerId();
            if (listener == null) {
                ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
            } else {
                // The placement's implementation comes from AdProxy and is cast to BannerSlot. A
                // null result reports failure instead of loading.
                BannerSlot bannerSlot = (BannerSlot) AdProxy.getAdImpl(defaultBannerId);
                if (bannerSlot == null) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
                } else {
                    ZyLog.showLog("OVMManager#showBanner placementId:" + defaultBannerId);
                    // The shared RewardAdManager records which placement is being loaded before
                    // load starts, and its bannerConfig is passed to every banner load in this
                    // class.
                    manager.adId = defaultBannerId;
                    bannerSlot.load(manager.bannerConfig, listener);
                }
            }
            return;
        }
        this.planBean = planBean;
        this.adListener = listener;
        // Random mode: every plan entry joins the pool and showBanner draws one. Example: entries
        // A, B and C give a pool of three, and each failure draws from what is left.
        if (planBean.isAllSameSort()) {
            pendingAds.addAll(planBean.getOvmAdInfoList());
            showBanner();
        } else {
            // Because onAdFail puts currentIndex back to 0 at the end of a rotation, this holds
            // for example when the list is empty (0 >= 0) or shorter than a stored index.
            // currentIndex is not reset on this path.
            if (currentIndex >= planBean.getOvmAdInfoList().size()) {
                IOVMConfig config = SdkConfig.get().getConfig();
                // 默认广告位已在列表中启用过，则不再重试
                boolean isAllFailed = false;
                for (OvmAdInfo ovmAdInfo : planBean.getOvmAdInfoList()) {
                    if (TextUtils.equals(ovmAdInfo.getPlacementId(), config.getDefaultBannerId())
                            && ovmAdInfo.getState() == 1) {
                        isAllFailed = true;
                        break;
                    }
                }
                // The fallback uses the caller's listener, so its success or failure goes to the
                // caller and never re-enters the rotation.
                if (isAllFailed) {
                    adListener.onAdFail(Constants.ERR_CODE, "BannerStrategy#all placementId failed");
                } else {
                    IOVMADListener defaultListener = adListener;
                    IOVMConfig iovmConfig = SdkConfig.get().getConfig();
                    RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                    String defaultBannerId = iovmConfig.getDefaultBannerId();
                    if (defaultListener == null) {
                        ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
                    } else {
                        BannerSlot bannerSlot = (BannerSlot) AdProxy.getAdImpl(defaultBannerId);
                        if (bannerSlot == null) {
                            defaultListener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
                        } else {
                            ZyLog.showLog("OVMManager#showBanner placementId:" + defaultBannerId);
                            manager.adId = defaultBannerId;
                            bannerSlot.load(manager.bannerConfig, defaultListener);
                        }
                    }
                }
                return;
            }
            OvmAdInfo ovmAdInfo = planBean.getOvmAdInfoList().get(currentIndex);
            RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
            String placementId = ovmAdInfo.getPlacementId();
            // Plan entries load with bannerListener so that a failure returns to onAdFail and
            // moves currentIndex on.
            IOVMADListener strategyListener = bannerListener;
            if (strategyListener == null) {
                ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
            } else {
                BannerSlot bannerSlot = (BannerSlot) AdProxy.getAdImpl(placementId);
                if (bannerSlot == null) {
                    strategyListener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
                } else {
                    ZyLog.showLog("OVMManager#showBanner placementId:" + placementId);
                    manager.adId = placementId;
                    bannerSlot.load(manager.bannerConfig, strategyListener);
                }
            }
        }
    }

    /**
     * Receives callbacks for plan entries. It forwards show and close to adListener and turns each
     * failure into the next attempt.
     */
    public final IOVMADListener bannerListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
            adListener.onAdShow();
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("BannerStrategy#onAdFail code:" + code + ";msg:" + msg);
            // Random mode retries by drawing another entry from the pool. Once the pool is empty,
            // showBanner falls back to the default placement.
            if (planBean.isAllSameSort()) {
                showBanner();
            } else {
                // Sequential mode advances first. Example with three entries: failures at 0 and 1
                // load entries 1 and 2, and a failure at 2 gives index 3, which is past the end.
                int index = currentIndex + 1;
                currentIndex = index;
                List<OvmAdInfo> adInfoList = planBean.getOvmAdInfoList();
                if (index >= adInfoList.size()) {
                    // every entry failed: the next load starts the rotation again
                    currentIndex = 0;
                    IOVMConfig config = SdkConfig.get().getConfig();
                    boolean isAllFailed = false;
                    for (OvmAdInfo ovmAdInfo : adInfoList) {
                        if (TextUtils.equals(ovmAdInfo.getPlacementId(), config.getDefaultBannerId())
                                && ovmAdInfo.getState() == 1) {
                            isAllFailed = true;
                            break;
                        }
                    }
                    if (isAllFailed) {
                        adListener.onAdFail(Constants.ERR_CODE, "BannerStrategy#all placementId failed");
                    } else {
                        IOVMADListener defaultListener = adListener;
                        IOVMConfig iovmConfig = SdkConfig.get().getConfig();
                        RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                        String defaultBannerId = iovmConfig.getDefaultBannerId();
                        if (defaultListener == null) {
                            ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
                        } else {
                            BannerSlot bannerSlot = (BannerSlot) AdProxy.getAdImpl(defaultBannerId);
                            if (bannerSlot == null) {
                                defaultListener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
                            } else {
                                ZyLog.showLog("OVMManager#showBanner placementId:" + defaultBannerId);
                                manager.adId = defaultBannerId;
                                bannerSlot.load(manager.bannerConfig, defaultListener);
                            }
                        }
                    }
                    return;
                }
                // Loads the next entry with bannerListener so a further failure comes back here. A
                // null BannerSlot calls onAdFail synchronously, so consecutive missing slots
                // recurse through the list.
                OvmAdInfo ovmAdInfo = adInfoList.get(index);
                RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                String placementId = ovmAdInfo.getPlacementId();
                IOVMADListener strategyListener = bannerListener;
                if (strategyListener == null) {
                    ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
                } else {
                    BannerSlot bannerSlot = (BannerSlot) AdProxy.getAdImpl(placementId);
                    if (bannerSlot == null) {
                        strategyListener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
                    } else {
                        ZyLog.showLog("OVMManager#showBanner placementId:" + placementId);
                        manager.adId = placementId;
                        bannerSlot.load(manager.bannerConfig, strategyListener);
                    }
                }
            }
        }

        @Override
        public void onAdClose() {
            // Emptying the pool here keeps leftover entries from being combined with the next
            // random-mode fill, where addAll would otherwise add the same entries again.
            pendingAds.clear();
            adListener.onAdClose();
        }
    };

    /**
     * Draws a random entry from pendingAds and loads it with bannerListener. With an empty pool it
     * falls back the same way as the sequential path. Needs planBean and adListener set by
     * loadBanner.
     */
    public final void showBanner() {
        if (pendingAds.size() == 0) {
            // An empty pool means every added entry has been drawn, or none was added. The default
            // placement is loaded unless it is itself an enabled plan entry, in which case it was
            // already drawn from this pool.
            List<OvmAdInfo> adInfoList = planBean.getOvmAdInfoList();
            boolean isAllFailed = false;
            IOVMConfig iovmConfig = SdkConfig.get().getConfig();
            for (OvmAdInfo ovmAdInfo : adInfoList) {
                if (TextUtils.equals(ovmAdInfo.getPlacementId(), iovmConfig.getDefaultBannerId())
                        && ovmAdInfo.getState() == 1) {
                    isAllFailed = true;
                    break;
                }
            }
            if (isAllFailed) {
                adListener.onAdFail(Constants.ERR_CODE, "BannerStrategy#all placementId failed");
            } else {
                IOVMADListener defaultListener = adListener;
                IOVMConfig config = SdkConfig.get().getConfig();
                RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                String defaultBannerId = config.getDefaultBannerId();
                if (defaultListener == null) {
                    ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
                } else {
                    BannerSlot bannerSlot = (BannerSlot) AdProxy.getAdImpl(defaultBannerId);
                    if (bannerSlot == null) {
                        defaultListener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
                    } else {
                        ZyLog.showLog("OVMManager#showBanner placementId:" + defaultBannerId);
                        manager.adId = defaultBannerId;
                        bannerSlot.load(manager.bannerConfig, defaultListener);
                    }
                }
            }
            return;
        }
        Random random = new Random();
        // nextInt(size) returns 0 to size-1. Removing the drawn entry shrinks the pool, so a pool
        // of 3 allows at most three draws before the fallback.
        int index = random.nextInt(pendingAds.size());
        OvmAdInfo ovmAdInfo = pendingAds.get(index);
        pendingAds.remove(ovmAdInfo);
        RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
        String placementId = ovmAdInfo.getPlacementId();
        IOVMADListener strategyListener = bannerListener;
        if (strategyListener == null) {
            ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
        } else {
            BannerSlot bannerSlot = (BannerSlot) AdProxy.getAdImpl(placementId);
            if (bannerSlot == null) {
                strategyListener.onAdFail(Constants.ERR_CODE, "OVMManager#showBanner banner is null.");
            } else {
                ZyLog.showLog("OVMManager#showBanner placementId:" + placementId);
                manager.adId = placementId;
                bannerSlot.load(manager.bannerConfig, strategyListener);
            }
        }
    }
}
