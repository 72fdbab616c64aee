/*
 * Abstract banner slot that fixes its slot id at construction and leaves loading with a banner
 * config to subclasses.
 */
package landaLor;

import com.evrimex.core.data.BannerConfig;
import com.evrimex.core.ovm.interf.IOVMADListener;

import ad.base.AdBase;

/**
 * 广告位基类，子类需要自行实现对应的广告接口
 */
public abstract class BannerSlot extends AdBase {
    public final String slotId;

    public BannerSlot(final String slotId) {
        this.slotId = slotId;
    }

    public abstract void load(final BannerConfig bannerConfig,
                              final IOVMADListener listener);

    /**
     * Does nothing by default, so subclasses that hold resources override it.
     */
    public void release(){

    }
}
