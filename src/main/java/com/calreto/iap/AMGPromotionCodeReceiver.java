/*
 * Reacts only to the billing PURCHASES_UPDATED broadcast by asking the in-app module to re-query
 * promotion-code products; any other action is ignored.
 */
package com.calreto.iap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A promotion code redeemed in the store changes the purchases; on PURCHASES_UPDATED the
 * inventory is queried again so the new item reaches the game.
 */
public class AMGPromotionCodeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // When no module is set, the broadcast is dropped rather than queued, so nothing is
        // re-queried later for it.
        if ("com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())
                && AMGInAppBridge.GetIAPModule() != null) {
            AMGInAppBridge.GetIAPModule().ReceiverCallPromotionCodeProducts();
        }
    }
}
