/*
 * Holds a price, currency code and title exactly as constructed.
 */
package com.calreto.iap;

/**
 * Stand-in for an item's store details.
 */
public class SkuDetails {
    private final String mPrice;
    private final String mPriceCurrencyCode;
    private final String mTitle;

    SkuDetails(String price, String priceCurrencyCode, String title) {
        mPrice = price;
        mPriceCurrencyCode = priceCurrencyCode;
        mTitle = title;
    }

    public String getPrice() {
        return mPrice;
    }

    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    public String getTitle() {
        return mTitle;
    }
}
