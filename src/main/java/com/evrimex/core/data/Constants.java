/*
 * Holds a single error value; failures can be told apart only by their message.
 */
package com.evrimex.core.data;

public final class Constants {
    /**
     * The code every failure of this layer reports through onAdFail and onUnlockFailed.
     */
    public static final int ERR_CODE = -1;
}
