/*
 * Lifecycle callbacks for a shown ad, a failure with code and message, and a close.
 */
package com.evrimex.core.ovm.interf;

/**
 * 广告回调
 */
public interface IOVMADListener {
    void onAdShow();

    void onAdFail(int errCode, String errMsg);

    void onAdClose();
}
