package ad.strategy;

import android.text.TextUtils;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.ovm.model.OvmAdInfo;
import com.evrimex.core.ovm.model.OvmPlanRewardBean;
import com.evrimex.core.util.common.ZyLog;

import ad.ovm.RewardAdManager;
import util.process.TextHelper;

import java.util.List;

/**
 * 全屏广告展示策略类
 */
public final class RewardAdStrategy {

    /**
     * Holder for the single shared instance, created on first access to the holder class.
     */
    public static final class RewardHolder {
        public static final RewardAdStrategy instance = new RewardAdStrategy();
    }

    /**
     * The index of the next plan entry to load; a failure moves it on.
     */
    public int index = 0;
    public OvmPlanRewardBean planBean;
    public IOVMADListener listener;

    public final IOVMADListener adListener = new IOVMADListener() {
        @Override
        public void onAdShow() {

        }

        @Override
        public void onAdFail(int code, String msg) {
            // 此错误码不轮询，直接返回失败
            ZyLog.showError("RewardAdStrategy#onAdFail code:" + code + ";msg:" + msg);
            // This one code goes back to the caller at once, with no further entries tried.
            if (code == 11259615) {
                listener.onAdFail(code, msg);
            } else {
                index++;
                loadAdAt(index);
            }
        }

        @Override
        public void onAdClose() {
            listener.onAdClose();
        }
    };

    /**
     * Loads the entry at index. Disabled entries (state 0) or entries with a blank id are skipped
     * by recursing to the next index. Example: if entry 0 is disabled, index becomes 1 and
     * entry 1 is loaded. Past the end, the default reward placement is used with the caller's
     * listener, unless it is already an enabled plan entry.
     */
    public final void loadAdAt(int index) {
        List<OvmAdInfo> adInfoList = planBean.getOvmAdInfoList();
        if (index >= adInfoList.size()) {
            boolean isAllFailed = false;
            IOVMConfig iovmConfig = SdkConfig.get().getConfig();
            for (OvmAdInfo ovmAdInfo : adInfoList) {
                if (TextUtils.equals(ovmAdInfo.getPlacementId(), iovmConfig.getDefaultRewardId())
                        && ovmAdInfo.getState() == 1) {
                    isAllFailed = true;
                    break;
                }
            }
            if (isAllFailed) {
                listener.onAdFail(Constants.ERR_CODE, "RewardAdStrategy#all placementId failed");
            } else {
                IOVMConfig config = SdkConfig.get().getConfig();
                RewardAdManager.RewardInstanceHolder.instance.showRewardAd(config.getDefaultRewardId(), listener);
            }
        } else {
            OvmAdInfo ovmAdInfo = adInfoList.get(index);
            if (ovmAdInfo.getState() == 0 || TextHelper.isEmpty(ovmAdInfo.getPlacementId())) {
                this.index = index + 1;
                loadAdAt(this.index);
            } else {
                // Plan entries use adListener so that a failure advances index to the next
                // entry.
                RewardAdManager.RewardInstanceHolder.instance.showRewardAd(ovmAdInfo.getPlacementId(), adListener);
            }
        }
    }
}
