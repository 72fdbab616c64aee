package ad.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Base for ad units. Both handlers run on the main looper, so loadAd and onAdClosed are always
 * called on the main thread.
 */
public abstract class AdBase {

    public boolean showing;
    /**
     * Each message first drops pending messages with the same what, so a burst of queued requests
     * ends in one loadAd call.
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messageHandler.removeMessages(msg.what);
            loadAd();
        }
    };

    public WeakReference<Activity> activityRef;

    public abstract void prepareAd();

    public abstract void loadAd();

    public abstract void destroyAd();

    public boolean ready;

    public final ShowHandler showHandler = new ShowHandler(this, Looper.getMainLooper());

    public void onAdClosed(){}
}
