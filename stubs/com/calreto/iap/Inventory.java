package com.calreto.iap;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing helper's inventory: the owned purchases, and the store details of the
 * items it was asked about and knows.
 */
public class Inventory {
    private final Map<String, SkuDetails> mSkuMap;
    private final List<Purchase> mPurchases;

    Inventory(List<Purchase> purchases, Map<String, SkuDetails> skuMap) {
        mPurchases = purchases;
        mSkuMap = skuMap;
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return mPurchases;
    }
}
