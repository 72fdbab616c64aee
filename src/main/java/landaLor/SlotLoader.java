package landaLor;

import com.evrimex.core.ovm.interf.IOVMADListener;

import ad.base.AdBase;

/**
 * 广告加载接口
 */
public abstract class SlotLoader extends AdBase {
    public final String slotId;

    public SlotLoader(final String slotId) {
        this.slotId = slotId;
    }

    /**
     * Subclasses show the loaded ad here and report the result through listener.
     */
    public abstract void show(final IOVMADListener listener);
}
