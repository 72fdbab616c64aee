// Stand-in for the Xiaomi ad SDK (com.miui.zeus.mimo.sdk, not served): interstitial.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

/**
 * Part of the Xiaomi ad SDK stand-in (see MimoSdk): an interstitial, closed after its time or
 * when clicked.
 */
public final class InterstitialAd {
    private final AdScreen screen = new AdScreen();
    private String slotId;
    private boolean loaded;

    public interface InterstitialAdLoadListener {
        void onAdRequestSuccess();

        void onAdLoadFailed(int code, String msg);

        void onAdLoadSuccess();
    }

    public interface InterstitialAdInteractionListener {
        void onRenderFail(int code, String msg);

        void onAdShow();

        void onAdClick();

        void onAdClosed();

        void onVideoResume();

        void onVideoPause();

        void onVideoStart();

        void onVideoEnd();
    }

    public void loadAd(String slotId, InterstitialAdLoadListener listener) {
        this.slotId = slotId;
        MimoSdk.post(() -> {
            if (MimoSdk.failLoads) {
                listener.onAdLoadFailed(MimoSdk.ERROR, "no interstitial");
                return;
            }
            loaded = true;
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    public void show(Activity activity, InterstitialAdInteractionListener listener) {
        MimoSdk.post(() -> {
            if (!loaded || MimoSdk.failShows) {
                listener.onRenderFail(MimoSdk.ERROR, "interstitial not loaded");
                return;
            }
            loaded = false;
            // A click here only closes the ad and onAdClick is never called, while the real SDK
            // reports a click through onAdClick.
            screen.show(MimoSdk.content(activity), "interstitial " + slotId, MimoSdk.SHOW_MILLIS,
                    completed -> listener.onAdClosed());
            listener.onAdShow();
        });
    }

    public void destroy() {
        loaded = false;
        screen.remove();
    }
}
