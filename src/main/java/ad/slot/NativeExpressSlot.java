/*
 * Subclasses display themselves through show(), which takes no listener, unlike
 * NativeTemplateSlot.
 */
package ad.slot;

import ad.base.AdBase;

/**
 * 原生广告位基类
 */
public abstract class NativeExpressSlot extends AdBase {
    public abstract void show();
}
