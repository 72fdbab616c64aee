/*
 * Abstract interstitial slot that fixes its slot id at construction, and whose subclasses
 * implement show and report results through the listener.
 */
package landaLor;

import com.evrimex.core.ovm.interf.IOVMADListener;

import ad.base.AdBase;

/**
 * 广告位基类，子类需要自行实现对应的广告接口
 */
public abstract class InterstitialSlot extends AdBase {
    public final String slotId;

    public InterstitialSlot(final String slotId) {
        this.slotId = slotId;
    }

    /**
     * @param listener 加载监听
     */
    public abstract void show(final IOVMADListener listener);
}
