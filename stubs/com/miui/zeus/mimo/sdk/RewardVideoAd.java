// Stand-in for the Xiaomi ad SDK (com.miui.zeus.mimo.sdk, not served): rewarded video.
package com.miui.zeus.mimo.sdk;

import android.app.Activity;

/**
 * Part of the Xiaomi ad SDK stand-in (see MimoSdk): a rewarded video. Watched to its end it
 * rewards, then is dismissed; clicked before, it is dismissed unrewarded (skipped).
 */
public final class RewardVideoAd {
    private final AdScreen screen = new AdScreen();
    private String slotId;
    private boolean loaded;

    public interface RewardVideoLoadListener {
        void onAdRequestSuccess();

        void onAdLoadFailed(int code, String msg);

        void onAdLoadSuccess();
    }

    public interface RewardVideoInteractionListener {
        void onAdFailed(String msg);

        void onAdPresent();

        void onAdClick();

        void onReward();

        void onAdDismissed();

        void onPicAdEnd();

        void onVideoStart();

        void onVideoPause();

        void onVideoComplete();

        void onVideoSkip();
    }

    public void loadAd(String slotId, RewardVideoLoadListener listener) {
        this.slotId = slotId;
        MimoSdk.post(() -> {
            if (MimoSdk.failLoads) {
                listener.onAdLoadFailed(MimoSdk.ERROR, "no reward video");
                return;
            }
            loaded = true;
            listener.onAdRequestSuccess();
            listener.onAdLoadSuccess();
        });
    }

    public void showAd(Activity activity, RewardVideoInteractionListener listener) {
        MimoSdk.post(() -> {
            if (!loaded || MimoSdk.failShows) {
                listener.onAdFailed("reward video not loaded");
                return;
            }
            loaded = false;
            // A click here only skips the video and never calls onAdClick, which the real SDK
            // calls when its ad is clicked.
            screen.show(MimoSdk.content(activity), "reward video " + slotId, MimoSdk.SHOW_MILLIS, completed -> {
                if (completed) {
                    listener.onVideoComplete();
                    listener.onReward();
                } else {
                    listener.onVideoSkip();
                }
                listener.onAdDismissed();
            });
            listener.onAdPresent();
            listener.onVideoStart();
        });
    }

    public void destroy() {
        loaded = false;
        screen.remove();
    }
}
