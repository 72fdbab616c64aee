/*
 * Chooses and starts interstitial ads, and keeps reloading the banner after it closes. showPlanAd
 * looks up a named plan in the server ad config. If that plan is found and switched on, it hands
 * the plan to the InterAdStrategy singleton, either after a delay or at once. Otherwise it shows
 * the default interstitial from SdkConfig, after foreground and already-showing checks.
 * hasRewardAd and hasInterAd report the ready flag of the slot that AdProxy holds under the class
 * key. closeListener and timeoutHandler form a loop: each banner close schedules a banner reload
 * 30 seconds later.
 */
package ad.ovm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.ovm.model.ServerAdConfig;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import java.lang.ref.WeakReference;
import java.util.List;

import ad.strategy.BannerStrategy;
import ad.strategy.InterAdStrategy;
import landaLor.InterstitialSlot;
import landaLor.SlotLoader;
import util.process.ProcessChecker;

/**
 * @desc OVM广告中心
 */
public final class OvmAdManager {


    public WeakReference<Activity> activityRef;

    /**
     * Only what 1 is acted on. It reloads the banner with closeListener, so the next close starts
     * another 30-second wait.
     */
    public final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                BannerStrategy.BannerHolder.instance.loadBanner(closeListener);
            }
        }
    };

    public final IOVMADListener closeListener = new IOVMADListener() {


        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdClose() {
            // Each close posts its own delayed what-1 message to the main looper.
            timeoutHandler.sendEmptyMessageDelayed(1, 30_000L);
        }

        @Override
        public void onAdFail(int errCode, String errMsg) {
            ZyLog.showError("OVMController#bannerCallback onAdFail code：" + errCode + ";msg:" + errMsg);
        }

    };

    /**
     * @desc 激励视频是否可用
     */
    public static boolean hasRewardAd() {
        // Looked up by class key, not by ad id. A missing slot counts as not ready.
        SlotLoader adImpl = (SlotLoader) AdProxy.getAdImpl(SlotLoader.class);
        if (adImpl == null) {
            return false;
        }
        return adImpl.ready;
    }


    /**
     * 方案广告
     *
     * @param planName  方案
     * @param adListener 广告回调实例
     */
    public static void showPlanAd(String planName, IOVMADListener adListener) {
        InterAdStrategy strategy = InterAdStrategy.InstanceHolder.instance;
        List<OvmPlanInterBean> planList = ServerAdConfig.getConfig().getOvmPlanInter();
        OvmPlanInterBean ovmPlanInterBean = null;
        // Only the first entry whose plan name equals planName is considered. TextUtils.equals
        // treats two nulls as equal, so a null planName matches a plan with a null name.
        if (!planList.isEmpty()) {
            OvmPlanInterBean matched = null;
            for (OvmPlanInterBean item : planList) {
                if (TextUtils.equals(item.getPlan_name(), planName)) {
                    matched = item;
                    break;
                }
            }
            // 方案关闭时不使用
            if (matched != null && matched.getPlan_state() != 0) {
                ovmPlanInterBean = matched;
            }
        }
        // Reached when the list is empty, nothing matched, or the first match has state 0. All
        // three fall back to the configured default interstitial id.
        if (ovmPlanInterBean == null) {
            IOVMConfig iovmConfig = SdkConfig.get().getConfig();
            RewardAdManager rewardAdManager = RewardAdManager.RewardInstanceHolder.instance;
            String interId = iovmConfig.getDefaultInterId();
            if (adListener == null) {
                ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
            } else if (!ProcessChecker.isAppInForeground(rewardAdManager.activityRef.get())) {
                adListener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD 应用不在前台.");
            } else if (RewardAdManager.hasShowingAd()) {
                adListener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD,Another ad is showing.");
            } else {
                // Here the slot is found by the configured id string, whereas hasInterAd uses the
                // class key.
                InterstitialSlot interAd = (InterstitialSlot) AdProxy.getAdImpl(interId);
                if (interAd == null) {
                    adListener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD is null.");
                } else {
                    interAd.show(adListener);
                }
            }
        } else {
            // 方案广告展示
            strategy.index = 0;
            strategy.planBean = ovmPlanInterBean;
            strategy.adListener = adListener;
            if (ovmPlanInterBean.getDelay_time() > 0) {
                // Delay is in seconds: 3 gives 3000 ms. Message what 0 goes to the strategy's own
                // handler, which takes over from there.
                strategy.handler.sendEmptyMessageDelayed(0, ovmPlanInterBean.getDelay_time() * 1000L);
            } else if (strategy.planBean.isAllSameSort()) {
                // Every ad in the plan is appended to pendingAds before a random pick. Entries
                // already in the list are not cleared here.
                strategy.pendingAds.addAll(strategy.planBean.getOvmAdInfoList());
                strategy.showRandomAd();
            } else {
                // Ads are taken in plan order, starting from the index 0 set above.
                strategy.showAtIndex(strategy.index);
            }
        }
    }

    public static boolean hasInterAd(){
        InterstitialSlot adImpl = (InterstitialSlot) AdProxy.getAdImpl(InterstitialSlot.class);
        if (adImpl==null){
            return false;
        }
        return adImpl.ready;
    }

    public static final class OvmInstanceHolder {
        public static final OvmAdManager instance = new OvmAdManager();
    }
}
