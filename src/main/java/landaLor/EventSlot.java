/*
 * Abstract slot that fixes its slot id at construction and lets subclasses load while reporting
 * through a slot event callback.
 */
package landaLor;

import ad.strategy.InterAdStrategy.SlotEvent;

import ad.base.AdBase;

/**
 * 广告事件接口
 */
public abstract class EventSlot extends AdBase {
    public final String slotId;

    public EventSlot(final String slotId) {
        this.slotId = slotId;
    }

    public abstract void load(final SlotEvent listener);
}
