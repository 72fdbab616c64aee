/*
 * Callback pair for the outcome of an exit request: confirmed or cancelled.
 */
package com.evrimex.core.interf.normal;

public interface IExitListener {
    void onExitSuccess();

    void onExitCancel();
}
