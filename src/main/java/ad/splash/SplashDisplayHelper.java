/*
 * Keeps splash ad objects keyed by slot id in one shared holder and shows the one stored for a
 * slot into a shared container. Callers store an ad with cacheAd first, then call showAd with the
 * same slot id; a missing entry is reported through the listener instead.
 */
package ad.splash;

import app.xiaomi.ads.XiaomiSplashAd;
import landaLor.SplashSlot;

import android.app.Activity;
import android.widget.FrameLayout;

import com.evrimex.core.data.Constants;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.util.common.ZyLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class SplashDisplayHelper {
    public final HashMap splashAds = new HashMap<>();
    public WeakReference<Activity> activityRef;
    public FrameLayout container;

    public static SplashDisplayHelper getInstance() {
        return SplashHelperHolder.instance;
    }

    /**
     * Keeps the first ad stored under a slot id, and a second call with the same id leaves the map
     * unchanged.
     */
    public final void cacheAd(String slotId,XiaomiSplashAd splashAd){
        if(splashAds.containsKey(slotId))return;
        splashAds.put(slotId,splashAd);
    }

    public final void showAd(String slotId,
                             final IOVMADListener listener) {
        // A null listener is only logged, since there is nothing to report the failure to.
        if (listener == null) {
            ZyLog.showError("SplashDisplayHelper#loadAndShow listener is null");
            return;
        }
        SplashSlot splash = (SplashSlot) splashAds.get(slotId);
        // No ad stored under slotId reports a failure with the shared error code and shows
        // nothing.
        if (splash == null) {
            listener.onAdFail(Constants.ERR_CODE,
                    "SplashDisplayHelper#loadAndShow splash is null.");
            return;
        }
        final Activity activity = activityRef.get();
        splash.show(container,listener);
    }

    public static final class SplashHelperHolder {
        public static final SplashDisplayHelper instance = new SplashDisplayHelper();
    }
}
