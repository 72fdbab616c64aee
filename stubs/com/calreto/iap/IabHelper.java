package com.calreto.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calreto.util.Hash;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Play billing helper that AMGInAppBridge drives (a billing service, not
 * rebuilt). The store answers unpaid: setup works, the inventory owns nothing, knows no item
 * details, and a purchase does not go through. Only a test's own calls change that:
 * addOwnedPurchaseForTest gives it an owned purchase, which the inventory then lists until it is
 * consumed; addSkuDetailsForTest gives an item's store details; allowNextPurchaseForTest lets the
 * next purchase go through, owned until consumed.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static final List<Purchase> sOwned = new ArrayList<Purchase>();
    private static final Map<String, SkuDetails> sDetails = new HashMap<String, SkuDetails>();
    private static boolean sAllowNextPurchase = false;
    private static int sOrderCount = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the store reports this purchase as owned. */
    public static void addOwnedPurchaseForTest(Purchase purchase) {
        synchronized (sOwned) {
            sOwned.add(purchase);
        }
    }

    /** For tests only: the store knows these details of the item. */
    public static void addSkuDetailsForTest(String sku, String price, String currencyCode, String title) {
        synchronized (sOwned) {
            sDetails.put(sku, new SkuDetails(price, currencyCode, title));
        }
    }

    /** For tests only: the next purchase goes through. */
    public static void allowNextPurchaseForTest() {
        synchronized (sOwned) {
            sAllowNextPurchase = true;
        }
    }

    public void enableDebugLogging(boolean enable) {
    }

    /**
     * Reports success at once, on the caller's thread, without binding to any billing service. The
     * Play billing helper binds to the store service and reports setup only when that connection
     * is made.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        final Inventory inventory;
        synchronized (sOwned) {
            Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();
            if (querySkuDetails) {
                for (String sku : moreSkus != null ? moreSkus : sDetails.keySet()) {
                    if (sDetails.containsKey(sku)) details.put(sku, sDetails.get(sku));
                }
            }
            inventory = new Inventory(new ArrayList<Purchase>(sOwned), details);
        }
        mHandler.post(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        queryInventoryAsync(querySkuDetails, null, listener);
    }

    /**
     * Calls the listener before returning, with no store screen and nothing left for
     * handleActivityResult. The Play billing helper starts the store's purchase activity and
     * reports only when handleActivityResult gets the matching request code.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        Purchase purchase = null;
        synchronized (sOwned) {
            if (sAllowNextPurchase) {
                sAllowNextPurchase = false;
                try {
                    String json = new JSONObject().put("orderId", "stand-in." + (++sOrderCount))
                            .put("productId", sku).put("developerPayload", extraData).toString();
                    purchase = new Purchase(json, Hash.MD5(json));
                    sOwned.add(purchase);
                } catch (JSONException e) {
                    // no purchase: it fails below
                }
            }
        }
        if (purchase != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            return;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable: " + sku), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Only removes the purchase from the shared list. The Play billing helper asks the store to
     * consume the purchase token and throws IabException when the token is missing or the store
     * refuses.
     */
    public void consume(Purchase purchase) throws IabException {
        synchronized (sOwned) {
            if (!sOwned.remove(purchase)) {
                throw new IabException(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase.getSku());
            }
        }
    }

    public void dispose() {
    }
}
