/*
 * Loads and shows rewarded videos through the SDK and tells the caller whether the reward was
 * earned. loadAd() clears the rewarded flag and requests an ad. loadListener keeps the inherited
 * ready flag and schedules message 0 after failures, with doubling delays, at most three times in
 * a row. show() hands the loaded ad to the SDK with interactionListener, which tracks the
 * inherited showing flag and sets rewarded on onReward. On dismissal it reports onAdClose only if
 * the reward was earned, and a failure otherwise.
 */
package app.xiaomi.ads;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

import java.util.concurrent.TimeUnit;

import landaLor.SlotLoader;

public final class XiaomiRewardVideoAd extends SlotLoader {

    public RewardVideoAd rewardVideoAd;
    public IOVMADListener adListener;
    /**
     * Cleared by each loadAd() and set by onReward. It is read at dismissal to choose between
     * close and failure.
     */
    public boolean rewarded;
    /**
     * Counts load failures in a row. Only a successful load resets it.
     */
    public int retryCount = 0;

    public XiaomiRewardVideoAd(String id) {
        super(id);
    }

    @Override
    public final void destroyAd() {
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
        }
    }

    @Override
    public final void prepareAd() {
        rewardVideoAd = new RewardVideoAd();
    }

    @Override
    public final void show(IOVMADListener listener) {
        // Stored before the null check, so the listener is also the one told about a missing ad.
        adListener = listener;

        if (rewardVideoAd == null) {
            listener.onAdFail(Constants.ERR_CODE, "reward ad is null.");
            return;
        }
        rewardVideoAd.showAd(activityRef.get(), interactionListener);

    }

    @Override
    public final void loadAd() {
        // Cleared before the request, so a reward from the previous ad cannot carry over into the
        // next.
        rewarded = false;
        if (rewardVideoAd != null) {
            rewardVideoAd.loadAd(slotId, loadListener);
        }
    }

    @Override
    public final void onAdClosed() {
        loadAd();
    }

    public final RewardVideoAd.RewardVideoLoadListener loadListener = new RewardVideoAd.RewardVideoLoadListener() {
        @Override
        public void onAdRequestSuccess() {

        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            ZyLog.showError("XMGameRewardAD#onAdLoadFailed code:" + code + ";msg:" + msg);
            ready = false;
            // A failed load also clears showing.
            showing = false;

            // The fourth failure in a row stops here, and retryCount stays at 3 until a success.
            if (retryCount > 2) {
                ZyLog.showError("retry 3 times, but no available ad. stop!");
                return;
            }

            long delaySeconds = (long) Math.pow(2, retryCount + 2); // 4, 8, 16 seconds
            // For example, retryCount 1 gives 2^3 = 8 s, or 8000 ms.
            messageHandler.sendEmptyMessageDelayed(0, TimeUnit.SECONDS.toMillis(delaySeconds));

            retryCount += 1;

        }

        @Override
        public void onAdLoadSuccess() {
            ready = true;
            retryCount = 0;
            // A success cancels any pending message 0.
            messageHandler.removeMessages(0);
        }
    };

    public final RewardVideoAd.RewardVideoInteractionListener interactionListener = new RewardVideoAd.RewardVideoInteractionListener() {
        @Override
        public void onAdFailed(String msg) {
            // A show failure has no SDK code, so Constants.ERR_CODE is reported with the SDK's
            // message.
            showing = false;
            if (adListener != null) {
                adListener.onAdFail(Constants.ERR_CODE, msg);
            }
            ZyLog.showError("XMGameRewardAD#onAdFailed msg:" + msg);
        }

        @Override
        public void onAdPresent() {
            showing = true;
            if (adListener != null) {
                adListener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onReward() {
            rewarded = true;
        }

        @Override
        public void onAdDismissed() {
            showing = false;
            if (adListener != null) {
                // A dismissal without onReward is reported as a failure with code 11259615 and
                // message "skip".
                if (rewarded) {
                    adListener.onAdClose();
                } else {
                    adListener.onAdFail(11259615, "skip");
                }
            }
            // Message 2 is scheduled 1 s after every dismissal, rewarded or not.
            messageHandler.sendEmptyMessageDelayed(2, 1000L);
        }

        @Override
        public void onPicAdEnd() {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoSkip() {

        }
    };

}
