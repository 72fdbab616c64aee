/*
 * Abstract only to force subclassing. Both hooks are empty, so an unhandled button just closes the
 * dialog.
 */
package com.calreto.util;

/**
 * Button callbacks of the dialogs AMGUtil opens. Callers override the buttons they care about.
 */
public abstract class DialogCallback {
    public void onClickOK() {
    }

    public void onClickNO() {
    }
}
