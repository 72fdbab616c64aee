/*
 * Abstract splash slot tied to one placement id: subclasses draw into the given container, report
 * through the listener, and free what they hold in destroy.
 */
package landaLor;

import android.widget.FrameLayout;

import com.evrimex.core.ovm.interf.IOVMADListener;

/**
 * 开屏广告位基类
 */
public abstract class SplashSlot {
    public final String slotId;

    public SplashSlot(final String slotId) {
        this.slotId = slotId;
    }

    public abstract void show(FrameLayout container, IOVMADListener listener);

    public abstract void destroy();
}
