/*
 * Subclasses display through show, which takes an IOVMADListener for show, fail and close events.
 */
package ad.slot;

import com.evrimex.core.ovm.interf.IOVMADListener;

import ad.base.AdBase;

/**
 * 模板广告位基类
 */
public abstract class NativeTemplateSlot extends AdBase {
    public abstract void show(IOVMADListener listener);
}
