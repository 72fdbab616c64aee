/*
 * Holds one product's code, price, currency code and display title for native reporting.
 */
package com.calreto.iap;

class ItemDetailInfo {
    public String mItemCode;
    public String mItemPrice;
    public String mItemType;
    public String mItemName;
    
    ItemDetailInfo(String ItemCode, String ItemPrice, String ItemType, String ItemName)
    {
        mItemCode = ItemCode;
        mItemPrice = ItemPrice;
        mItemType = ItemType;


        // "Gold (Game)" has '(' at 5 and becomes "Gold"; with '(' at index 0 or 1 the title stays
        // whole.
        int position = ItemName.lastIndexOf('(');
        // don't display product suffixes
        if (position > 1)
        {
            mItemName = ItemName.substring(0, position - 1);
        }
        else
            mItemName = ItemName;
    }
}
