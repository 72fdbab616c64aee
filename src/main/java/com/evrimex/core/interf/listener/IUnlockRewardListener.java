/*
 * Reports an unlock either as the granted game item id or as a failure code and message.
 */
package com.evrimex.core.interf.listener;

public interface IUnlockRewardListener {
    void onUnlockReward(String gameItemId);

    void onUnlockFailed(int code, String msg);
}
