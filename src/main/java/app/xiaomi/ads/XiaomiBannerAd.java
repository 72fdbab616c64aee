/*
 * Keeps a banner ad from the SDK inside a container given by the caller. load() stores and checks
 * the config and listener, then loadAd() requests an ad with loadListener. On success,
 * showInContainer builds a FrameLayout placed by the config's position, size and margins and
 * passes it to the SDK with interactionListener. The SDK callbacks report failures, shows and
 * dismissals to the stored IOVMADListener and manage message -3 on messageHandler. prepareAd() has
 * to run before loadAd(), which calls bannerAd directly.
 */
package app.xiaomi.ads;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.BannerAd;
import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.model.OvmPlanBannerBean;
import com.evrimex.core.util.common.ZyLog;

import landaLor.BannerSlot;
import ad.strategy.BannerStrategy;

/**
 * Each successful load puts a new FrameLayout in the configured container, in place of the last
 * one. Message -3 is the single pending refresh: it is scheduled after a failure or a show and
 * cancelled on release or dismissal.
 */
public final class XiaomiBannerAd extends BannerSlot {

    public BannerAd bannerAd;
    /**
     * Set by load() even when the config is rejected, so later loadAd() calls, such as from
     * onAdClosed, go ahead once any listener has been given.
     */
    public IOVMADListener adListener;
    /**
     * The holder now in the container, or null when none is attached.
     */
    public FrameLayout bannerView;
    /**
     * Read again at every show, so position, size and margins come from the latest load() call.
     */
    public BannerConfig config;

    public XiaomiBannerAd(String id) {
        super(id);
    }

    @Override
    public final void destroyAd() {
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public final void prepareAd() {
        bannerAd = new BannerAd();
    }

    @Override
    public final void load(BannerConfig bannerConfig, IOVMADListener listener) {
        // Both fields are stored before the checks. The listener is called directly below, so it
        // must not be null.
        config = bannerConfig;
        adListener = listener;
        if (bannerConfig == null) {
            listener.onAdFail(Constants.ERR_CODE, "banner config is null.");
            return;
        }
        if (config.getContainer() == null) {
            listener.onAdFail(Constants.ERR_CODE, "banner container is null.");
            return;
        }

        loadAd();
    }

    @Override
    public final void release() {
        // The view is detached before the SDK object is destroyed, and the pending message -3 is
        // dropped last.
        removeBannerView();
        destroyAd();
        messageHandler.removeMessages(-3);
    }

    /**
     * Takes the banner's holder out of its container and drops it.
     */
    private void removeBannerView() {
        if (bannerView != null) {
            // Children, including whatever the SDK added, are cleared before the holder leaves its
            // parent.
            bannerView.removeAllViews();
            // The check skips removal when the holder was never attached or has already been
            // detached.
            if (bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            bannerView = null;
        }
    }

    @Override
    public final void loadAd() {
        // Without a listener from load() this does nothing.
        if (adListener != null) {
            bannerAd.loadAd(slotId, loadListener);
        }
    }

    @Override
    public final void onAdClosed() {
        // Closing requests a new banner right away, with the stored slot id and listener.
        loadAd();
    }

    public final BannerAd.BannerLoadListener loadListener = new BannerAd.BannerLoadListener() {
        @Override
        public void onBannerAdLoadSuccess() {
            // View changes are posted with runOnUiThread, which runs them at once if already on
            // the UI thread.
            activityRef.get().runOnUiThread(() -> showInContainer());
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {
            ZyLog.showError("XMBannerAD#onAdLoadFailed code:" + code + ";msg:" + msg);
            if (adListener != null) {
                adListener.onAdFail(code, msg);
            }
            // A failed load still schedules message -3, after 10 s.
            messageHandler.sendEmptyMessageDelayed(-3, 10000L);
        }

        private void showInContainer() {
            // The old holder is removed first, so this object keeps at most one holder in the
            // container.
            removeBannerView();
            bannerView = new FrameLayout(activityRef.get());
            ViewGroup container = config.getContainer();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(config.getWidth(), config.getHeight());
            // A position outside these three cases leaves gravity as the constructor set it.
            switch (config.getPosition()) {
                case TOP:
                    lp.gravity = Gravity.TOP;
                    break;
                case CENTER:
                    lp.gravity = Gravity.CENTER_VERTICAL;
                    break;
                case BOTTOM:
                    lp.gravity = Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
            // CENTER_VERTICAL's bit is already part of TOP and BOTTOM, so with equal margins the
            // OR only adds horizontal centering. For example, TOP with left and right margins of
            // 16 gives TOP|CENTER_HORIZONTAL.
            if (config.getMarginLeft() == config.getMarginRight()) {
                lp.gravity |= Gravity.CENTER;
            }
            lp.setMargins(config.getMarginLeft(), config.getMarginTop(), config.getMarginRight(), config.getMarginBottom());
            // The holder is attached before showAd, so the SDK draws into a view that is already
            // in the container.
            container.addView(bannerView, lp);
            bannerAd.showAd(activityRef.get(), bannerView, interactionListener);
        }
    };

    public final BannerAd.BannerInteractionListener interactionListener = new BannerAd.BannerInteractionListener() {
        @Override
        public void onRenderSuccess() {

        }

        @Override
        public void onRenderFail(int code, String msg) {
            // Render failures are reported, but unlike load failures they schedule no message -3.
            ZyLog.showError("XMBanner#onRenderFail code:" + code + ";s:" + msg);
            if (adListener != null) {
                adListener.onAdFail(code, msg);
            }
        }

        @Override
        public void onAdShow() {
            if (adListener != null) {
                adListener.onAdShow();
            }
            // schedule the next banner message after the plan's refresh time, 60 s by default
            OvmPlanBannerBean bannerBean = BannerStrategy.BannerHolder.instance.planBean;
            // refresh_time is in seconds. A value of 30 becomes 30 * 1000L = 30000 ms, and the
            // long literal keeps the product in long arithmetic.
            int refreshTime = bannerBean != null ? bannerBean.getRefresh_time() : 60;
            // Removing first leaves a single pending refresh even if onAdShow fires more than
            // once.
            messageHandler.removeMessages(-3);
            messageHandler.sendEmptyMessageDelayed(-3, refreshTime * 1000L);
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdDismiss() {
            // The refresh is cancelled and the view removed before the caller hears of the close.
            messageHandler.removeMessages(-3);
            removeBannerView();
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    };

}
