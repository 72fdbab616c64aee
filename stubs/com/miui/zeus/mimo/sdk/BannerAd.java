// Stand-in for the Xiaomi ad SDK (com.miui.zeus.mimo.sdk, not served): banner.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Part of the Xiaomi ad SDK stand-in (see MimoSdk): a banner shown in the given container until
 * it is clicked (closed by the user) or destroyed.
 */
public final class BannerAd {
    private final AdScreen screen = new AdScreen();
    private String slotId;
    private boolean loaded;

    public interface BannerLoadListener {
        void onBannerAdLoadSuccess();

        void onAdLoadFailed(int code, String msg);
    }

    public interface BannerInteractionListener {
        void onRenderSuccess();

        void onRenderFail(int code, String msg);

        void onAdShow();

        void onAdClick();

        void onAdDismiss();
    }

    public void loadAd(String slotId, BannerLoadListener listener) {
        this.slotId = slotId;
        MimoSdk.post(() -> {
            if (MimoSdk.failLoads) {
                listener.onAdLoadFailed(MimoSdk.ERROR, "no banner");
                return;
            }
            loaded = true;
            listener.onBannerAdLoadSuccess();
        });
    }

    public void showAd(Activity activity, ViewGroup container, BannerInteractionListener listener) {
        MimoSdk.post(() -> {
            if (!loaded || MimoSdk.failShows) {
                listener.onRenderFail(MimoSdk.ERROR, "banner not loaded");
                return;
            }
            loaded = false;
            screen.show(container, "banner " + slotId, 0, completed -> listener.onAdDismiss());
            listener.onRenderSuccess();
            listener.onAdShow();
        });
    }

    public void destroy() {
        loaded = false;
        screen.remove();
    }
}
