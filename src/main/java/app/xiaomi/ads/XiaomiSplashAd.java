/*
 * Loads and shows a splash ad in one step inside the caller's FrameLayout, creating a new SplashAd
 * on each show() call. Its listener reports load and render failures, the show and the dismissal
 * to the most recent caller's IOVMADListener. destroy() releases the most recently created
 * SplashAd.
 */
package app.xiaomi.ads;

import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.SplashAd;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;

import landaLor.SplashSlot;

public final class XiaomiSplashAd extends SplashSlot {

    public XiaomiSplashAd(String id) {
        super(id);
    }

    public SplashAd splashAd;
    public IOVMADListener adListener;

    @Override
    public final void show(FrameLayout fl, IOVMADListener listener) {
        adListener = listener;
        // Each call replaces splashAd, so destroy() only reaches the latest one.
        splashAd = new SplashAd();
        splashAd.loadAndShow(fl, slotId, splashAdListener);
    }

    @Override
    public final void destroy() {
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    public final SplashAd.SplashAdListener splashAdListener = new SplashAd.SplashAdListener() {
        @Override
        public void onAdLoadFailed(int code, String msg) {
            if (adListener != null) {
                adListener.onAdFail(code, msg);
            }
        }

        @Override
        public void onAdRenderFailed() {
            if (adListener != null) {
                // Render failures come with no code from the SDK, so Constants.ERR_CODE and a
                // fixed message are reported.
                adListener.onAdFail(Constants.ERR_CODE, "XMSplashNormal#RenderFailed");
            }
        }

        @Override
        public void onAdLoaded() {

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
        public void onAdDismissed() {
            // A dismissal is reported as a close, with no check on how long the ad was shown.
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    };

}
