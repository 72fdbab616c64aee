/*
 * Loads and shows a full-screen interstitial through the SDK and tries to keep one ready. The
 * inherited ready flag links the two listeners: loadListener sets it on success and clears it on
 * failure. show() displays an ad only when ready and the reward manager's initialized flag are
 * both true; otherwise it reports a failure and starts a load. Load failures schedule message 0
 * with growing delays up to three times, counted in retryCount, and a success resets the count.
 */
package app.xiaomi.ads;

import com.miui.zeus.mimo.sdk.InterstitialAd;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

import java.util.concurrent.TimeUnit;

import ad.ovm.RewardAdManager;
import landaLor.InterstitialSlot;

/**
 * prepareAd() makes the SDK object, loadAd() requests an ad, show() displays it and destroyAd()
 * destroys the SDK object.
 */
public final class XiaomiInterstitialAd extends InterstitialSlot {

    public InterstitialAd interstitialAd;
    public IOVMADListener adListener;
    /**
     * Counts load failures in a row. Only onAdLoadSuccess sets it back to zero.
     */
    public int retryCount = 0;

    public XiaomiInterstitialAd(String id) {
        super(id);
    }

    @Override
    public final void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public final void prepareAd() {
        interstitialAd = new InterstitialAd();
    }

    @Override
    public final void show(IOVMADListener listener) {
        // Stored first, so interactionListener callbacks reach the most recent caller.
        adListener = listener;
        if (interstitialAd == null) {
            listener.onAdFail(Constants.ERR_CODE, "XMInterAD#showInterAd inter ad is null.");
            return;
        }
        // Both this object's ready flag and the reward manager singleton's initialized flag must
        // be true.
        boolean available = RewardAdManager.RewardInstanceHolder.instance.initialized && ready;
        if (!available) {
            listener.onAdFail(Constants.ERR_CODE, "XMInterAD#showInterAd inter ad is not ready.");
            // A rejected show starts a load, so a later call may succeed.
            loadAd();
            return;
        }
        interstitialAd.show(activityRef.get(), interactionListener);
    }

    @Override
    public final void onAdClosed() {
        // A close requests the next interstitial straight away.
        loadAd();
    }


    @Override
    public final void loadAd() {
        if (interstitialAd != null) {
            interstitialAd.loadAd(slotId, loadListener);
        } else {
            ZyLog.showError("XMInterAD#realLoad xiaomi inter ad is null.");
        }
    }

    public final InterstitialAd.InterstitialAdLoadListener loadListener = new InterstitialAd.InterstitialAdLoadListener() {
        @Override
        public void onAdRequestSuccess() {

        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            ZyLog.showError("XMInterAD#onAdLoadFailed code:" + code + ";msg:" + msg + ";placement:" + slotId);

            ready = false;

            // After retries at counts 0, 1 and 2, the fourth failure stops here. retryCount stays
            // at 3 until a success, so later failures schedule nothing either.
            if (retryCount > 2) {
                ZyLog.showError("ad retry 3 times, but no available ad. stop!");
                return;
            }

            long delaySeconds = (long) Math.pow(2, retryCount + 2); // 4, 8, 16 seconds
            // toMillis turns, for example, 8 s into 8000 ms for the handler delay.
            messageHandler.sendEmptyMessageDelayed(0, TimeUnit.SECONDS.toMillis(delaySeconds));

            retryCount += 1;
        }

        @Override
        public void onAdLoadSuccess() {
            ready = true;

            retryCount = 0;
            // Any pending message 0 is cancelled, so none remains after a success.
            messageHandler.removeMessages(0);

            ZyLog.showLog("InterstitialAd onAdLoadSuccess :" + slotId);

        }
    };

    public final InterstitialAd.InterstitialAdInteractionListener interactionListener = new InterstitialAd.InterstitialAdInteractionListener() {
        @Override
        public void onRenderFail(int code, String msg) {
            // A render failure is reported, but ready is left as it was.
            if (adListener != null) {
                adListener.onAdFail(code, msg);
            }
            ZyLog.showError("XMInterAD#onRenderFail code:" + code + ";msg:" + msg);
        }

        @Override
        public void onAdShow() {
            if (adListener != null) {
                adListener.onAdShow();
            }
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdClosed() {
            if (adListener != null) {
                adListener.onAdClose();
            }
            // Cleared at once so show() rejects calls until a later load succeeds.
            ready = false;
            // This is the same message 0 that the failure path schedules, here after 2000 ms.
            messageHandler.sendEmptyMessageDelayed(0, 2000L);
        }

        @Override
        public void onVideoResume() {

        }

        @Override
        public void onVideoPause() {

        }

        @Override
        public void onVideoStart() {

        }

        @Override
        public void onVideoEnd() {

        }
    };
}
