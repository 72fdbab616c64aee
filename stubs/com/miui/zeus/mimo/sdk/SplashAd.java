// Stand-in for the Xiaomi ad SDK (com.miui.zeus.mimo.sdk, not served): splash.
package com.miui.zeus.mimo.sdk;

import android.view.ViewGroup;

/**
 * Part of the Xiaomi ad SDK stand-in (see MimoSdk): a splash ad that loads and shows in its
 * container, dismissed after its time or when clicked.
 */
public final class SplashAd {
    private final AdScreen screen = new AdScreen();

    public interface SplashAdListener {
        void onAdLoadFailed(int code, String msg);

        void onAdRenderFailed();

        void onAdLoaded();

        void onAdShow();

        void onAdClick();

        void onAdDismissed();
    }

    public void loadAndShow(ViewGroup container, String slotId, SplashAdListener listener) {
        MimoSdk.post(() -> {
            if (MimoSdk.failLoads) {
                listener.onAdLoadFailed(MimoSdk.ERROR, "no splash");
                return;
            }
            listener.onAdLoaded();
            if (MimoSdk.failShows) {
                listener.onAdRenderFailed();
                return;
            }
            // A click here only dismisses the splash; onAdClick is never called, unlike the real
            // SDK.
            screen.show(container, "splash " + slotId, MimoSdk.SHOW_MILLIS, completed -> listener.onAdDismissed());
            listener.onAdShow();
        });
    }

    public void destroy() {
        screen.remove();
    }
}
