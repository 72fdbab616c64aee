/*
 * Chooses and shows one interstitial, native-template or native-express ad from a plan of
 * placements, and tries another candidate each time one fails. A main-thread message starts a
 * round. When the plan's entries all share one sort, they are copied into pendingAds and drawn at
 * random without repeats. Otherwise they are tried in list order starting from index. Every slot
 * reports back through the shared slotEvent: its failure callback picks the next candidate, and
 * its close callback clears the pool and forwards to adListener. When no candidate remains, the
 * default interstitial placement is shown with adListener itself, unless the plan marks that
 * placement with state 1.
 */
package ad.strategy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import ad.ovm.RewardAdManager;
import landaLor.InterstitialSlot;
import ad.slot.NativeExpressSlot;
import ad.slot.NativeTemplateSlot;
import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanInterBean;
import com.evrimex.core.proxy.AdProxy;
import com.evrimex.core.util.common.ZyLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import util.process.ProcessChecker;
import util.process.TextHelper;

/**
 * 插屏、模板、信息流、原生广告 的调用策略
 */
public final class InterAdStrategy {
    /**
     * The handler and the callbacks both read this plan. It must be set before a message reaches
     * the handler, which uses it without a check.
     */
    public OvmPlanInterBean planBean;
    public static final class InstanceHolder{
        /**
         * The single shared instance, created when InstanceHolder is first loaded.
         */
        public static final InterAdStrategy instance = new InterAdStrategy();
    }

    /**
     * Bound to the main looper, so a round and the slot calls it makes run on the UI thread,
     * whichever thread sends the message. The message's contents are ignored.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            if (planBean.isAllSameSort()) {
                pendingAds.addAll(planBean.getOvmAdInfoList());
                showRandomAd();
            }else {
                // Starts from the current value of index, which is not reset here, so the caller
                // sets it to begin a fresh round.
                showAtIndex(index);
            }
        }
    };

    /**
     * The caller's listener. It receives the final close or all-failed result, while per-slot
     * outcomes go to slotEvent first.
     */
    public IOVMADListener adListener;

    /**
     * Position of the candidate being tried in sequential mode. Both onAdFail and showAtIndex
     * advance it, the latter when it skips an unusable entry.
     */
    public int index = 0;

    /**
     * Listener handed to every slot shown by showAd, so each slot's result drives the next choice.
     */
    public final class SlotEvent implements IOVMADListener{
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdFail(int code, String msg) {
            ZyLog.showError("InterAdStrategy#onAdFail" + " code:" + code + ";msg:" + msg);
            if (planBean.isAllSameSort()) {
                ZyLog.showLog(" - - - - -");
                // The failed ad was already removed from pendingAds when it was drawn, so this
                // picks among the rest.
                showRandomAd();
            }else {
                // Example: if the entry at 2 fails, index becomes 3 and entry 3 is tried. Past the
                // end of the list, showAtIndex falls back to the default placement.
                index++;
                showAtIndex(index);
            }
        }

        @Override
        public void onAdClose() {
            // Clearing keeps leftover candidates out of the next round's pool, because
            // handleMessage appends with addAll.
            pendingAds.clear();
            adListener.onAdClose();
        }
    }

    /**
     * Candidates not yet tried in random mode. Each draw removes its entry.
     */
    public final ArrayList<OvmAdInfo> pendingAds = new ArrayList<>();
    public final SlotEvent slotEvent = new SlotEvent();

    public final void showRandomAd(){
        // An empty pool means every drawn candidate has failed, or the plan had no entries.
        if (pendingAds.size() == 0){
            //全部失败了
            boolean isAllFailed = false;
            List<OvmAdInfo> infoList = planBean.getOvmAdInfoList();
            IOVMConfig iovmConfig = SdkConfig.get().getConfig();
            for (OvmAdInfo info : infoList){
                if (TextUtils.equals(info.getPlacementId(),iovmConfig.getDefaultInterId())){
                    // If the default placement's entry has state 1, the round ends in failure
                    // instead of falling back to that placement.
                    if (info.getState() == 1){
                        isAllFailed = true;
                        break;
                    }
                }
            }
            if (isAllFailed){
                adListener.onAdFail(Constants.ERR_CODE, "InterAdStrategy#all placementId failed");
            }else {
                // fall back to the default interstitial placement
                IOVMADListener listener = adListener;
                IOVMConfig defaultConfig = SdkConfig.get().getConfig();
                // Only its activity reference is used here, to test whether the app is in the
                // foreground.
                RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                String defaultInterId = defaultConfig.getDefaultInterId();
                if (listener == null) {
                    ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
                } else if (!ProcessChecker.isAppInForeground(manager.activityRef.get())) {
                    listener.onAdFail(Constants.ERR_CODE,
                            "OVMManager#showInterAD \u5e94\u7528\u4e0d\u5728\u524d\u53f0.");
                } else if (RewardAdManager.hasShowingAd()) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD,Another ad is showing.");
                } else {
                    InterstitialSlot adImpl = (InterstitialSlot) AdProxy.getAdImpl(defaultInterId);
                    if (adImpl == null) {
                        listener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD is null.");
                    } else {
                        // Passes adListener directly, so the fallback's result bypasses slotEvent
                        // and no further candidate is tried.
                        adImpl.show(listener);
                    }
                }
            }
            return;
        }
        int currentMax = pendingAds.size();
        // Uniform pick among the remaining candidates. For example, with 3 left, nextInt(3) yields
        // 0, 1 or 2.
        int randomIndex = new Random().nextInt(currentMax);
        OvmAdInfo adInfo = pendingAds.get(randomIndex);
        // Removed before showing, so a later failure callback cannot draw the same entry again.
        pendingAds.remove(adInfo);
        showAd(adInfo);
    }

    public final void showAtIndex(int index){
        List<OvmAdInfo> infoList = planBean.getOvmAdInfoList();
        // Past the last entry, sequential mode has run out of candidates. This case is handled the
        // same way as the empty pool in showRandomAd.
        if (index >= infoList.size()){
            //全部失败了
            boolean isAllFailed = false;
            IOVMConfig iovmConfig = SdkConfig.get().getConfig();
            for (OvmAdInfo info : infoList){
                if (TextUtils.equals(info.getPlacementId(),iovmConfig.getDefaultInterId())){
                    if (info.getState() == 1){
                        isAllFailed = true;
                        break;
                    }
                }
            }
            if (isAllFailed){
                adListener.onAdFail(Constants.ERR_CODE, "InterAdStrategy#all placementId failed");
            }else {
                // fall back to the default interstitial placement
                IOVMADListener listener = adListener;
                IOVMConfig defaultConfig = SdkConfig.get().getConfig();
                RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                String defaultInterId = defaultConfig.getDefaultInterId();
                if (listener == null) {
                    ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
                } else if (!ProcessChecker.isAppInForeground(manager.activityRef.get())) {
                    listener.onAdFail(Constants.ERR_CODE,
                            "OVMManager#showInterAD \u5e94\u7528\u4e0d\u5728\u524d\u53f0.");
                } else if (RewardAdManager.hasShowingAd()) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD,Another ad is showing.");
                } else {
                    InterstitialSlot adImpl = (InterstitialSlot) AdProxy.getAdImpl(defaultInterId);
                    if (adImpl == null) {
                        listener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD is null.");
                    } else {
                        adImpl.show(listener);
                    }
                }
            }
            return;
        }
        OvmAdInfo info = infoList.get(index);
        // Only entries with a nonzero state and a non-empty placement id are tried. For example,
        // with states [0, 1] and a start at 0, entry 0 is skipped and entry 1 is shown.
        if (info.getState() != 0 && !TextHelper.isEmpty(info.getPlacementId())){
            //当前是可以调用的
            showAd(info);
        }else {
            // Writing the field keeps onAdFail's later index++ in step with the entry actually
            // shown.
            this.index = index + 1;
            showAtIndex(this.index);
        }
    }

    public final void showAd(OvmAdInfo ovmAdInfo) {
        // Dispatches on ad type. Every branch reports failures through slotEvent, so the strategy
        // moves on to the next candidate.
        switch (ovmAdInfo.getType()) {
            case Inter_Normal:
            case Inter_Full: {
                RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                String placementId = ovmAdInfo.getPlacementId();
                IOVMADListener listener = this.slotEvent;
                if (listener == null) {
                    ZyLog.showError("OVMManager#showInterAD iGameVideoListener is null.");
                    break;
                }
                if (!ProcessChecker.isAppInForeground(manager.activityRef.get())) {
                    listener.onAdFail(Constants.ERR_CODE,
                            "OVMManager#showInterAD \u5e94\u7528\u4e0d\u5728\u524d\u53f0.");
                    break;
                }
                // Checked before the slot is fetched, so no slot is started while hasShowingAd
                // reports a visible ad.
                if (RewardAdManager.hasShowingAd()) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD,Another ad is showing.");
                    break;
                }
                // AdProxy maps the placement id to its slot. A null result means no slot is
                // available for that id.
                InterstitialSlot adImpl = (InterstitialSlot) AdProxy.getAdImpl(placementId);
                if (adImpl == null) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showInterAD is null.");
                    break;
                }
                adImpl.show(listener);
                break;
            }
            case Inter_NativeTemplate: {
                RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                String placementId = ovmAdInfo.getPlacementId();
                IOVMADListener listener = this.slotEvent;
                if (!ProcessChecker.isAppInForeground(manager.activityRef.get())) {
                    listener.onAdFail(Constants.ERR_CODE,
                            "OVMManager#showNativeTemplate \u5e94\u7528\u4e0d\u5728\u524d\u53f0.");
                    break;
                }
                if (RewardAdManager.hasShowingAd()) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showNativeTemplate,Another ad is showing.");
                    break;
                }
                NativeTemplateSlot adImpl = (NativeTemplateSlot) AdProxy.getAdImpl(placementId);
                if (adImpl == null) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#ANativeTemplate is null.");
                    break;
                }
                adImpl.show(listener);
                break;
            }
            case Inter_NativeExpress: {
                RewardAdManager manager = RewardAdManager.RewardInstanceHolder.instance;
                String placementId = ovmAdInfo.getPlacementId();
                IOVMADListener listener = this.slotEvent;
                if (!ProcessChecker.isAppInForeground(manager.activityRef.get())) {
                    listener.onAdFail(Constants.ERR_CODE,
                            "OVMManager#showNativeExpress \u5e94\u7528\u4e0d\u5728\u524d\u53f0.");
                    break;
                }
                if (RewardAdManager.hasShowingAd()) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showNativeExpress,Another ad is showing.");
                    break;
                }
                NativeExpressSlot adImpl = (NativeExpressSlot) AdProxy.getAdImpl(placementId);
                if (adImpl == null) {
                    listener.onAdFail(Constants.ERR_CODE, "OVMManager#showNativeExpress is null.");
                    break;
                }
                // show takes no listener here, so slotEvent hears nothing from this slot and no
                // further candidate is tried after this call.
                adImpl.show();
                break;
            }
            default:
                // Any other type is ignored. No callback fires, so the round stops without a
                // result.
                break;
        }
    }
}
