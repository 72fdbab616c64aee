/*
 * Bridges a game engine to Google Play in-app billing through an IabHelper owned by a single
 * instance, which the constructor stores as the static module. InitBillingService stores the key
 * and starts setup. Once setup succeeds, an inventory query collects price details for the
 * registered item codes, reports them natively, marks billing usable and replays owned purchases
 * on a background thread. ItemPurchase records the transaction id and item code and launches the
 * purchase flow, whose result arrives through doActivityResult and is sent on as a message. The
 * caller then passes the purchase signature to ConfirmInAppOk, which consumes the matching
 * purchase and clears the shared busy state.
 */
package com.calreto.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calreto.pool2018free.AMG;
import com.calreto.util.AMGNativeWrapper;

import java.util.ArrayList;

public class AMGInAppBridge
{
    /**
     * Turns true only after a successful inventory query; purchases are refused until then.
     */
    public static boolean mbCanPurchasable = false;
    public static boolean mbNowExit = false;
    /**
     * Marks a setup, query or purchase in flight and blocks new ones until ResetStatus or a query
     * result clears it.
     */
    public static boolean mbNowProcessing = false;
    /**
     * Set when ReceiverCallPromotionCodeProducts starts the query; forwarded with each restored
     * purchase and cleared when the replay thread ends or the query fails.
     */
    public static boolean CallFromReceiverCheckInAppProduct = false;
	
    protected static final int DIALOG_CANNOT_CONNECT_ID = 1;
    protected static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    protected static final int DIALOG_SUBSCRIPTIONS_NOT_SUPPORTED_ID = 3;

    public static Activity mActivity;
    public static Context mContext;

    /**
     * Transaction id and item code of the current purchase, used in logs and failure messages;
     * ResetStatus returns them to 0 and an empty string.
     */
    private static int mItemSeed = 0;
    private static String mItemCode;
    /**
     * Read once when the helper is built and emptied right after.
     */
    private static String mInAppKey = "";

    /**
     * Purchases awaiting Confirm, matched there by signature and removed by ResetStatus.
     */
    private static ArrayList<Purchase> mLastPurchases;
    public static ArrayList<String> mRegisteredItemList;
    public static ArrayList<ItemDetailInfo> mRegisteredItemDetailInfoList;

    private static AMGInAppBridge mIAPModule = null;
    public static int ACTIVITY_PURCHASE = 20080401;

    private IabHelper mGoogleBillingHelper = null;
	private Inventory mInventory = null;

    /**
     * Each construction replaces the static module and the pending purchase list, while the
     * registered item and detail lists are kept if they already exist.
     */
    public AMGInAppBridge(Activity _parent, Context _context)
    {
        mActivity = _parent;
        mContext = _context;
        mIAPModule = this;
        mLastPurchases = new ArrayList<Purchase>();

        if (mRegisteredItemList == null)
            mRegisteredItemList = new ArrayList<String>();

        if (mRegisteredItemDetailInfoList == null)
            mRegisteredItemDetailInfoList = new ArrayList<ItemDetailInfo>();
    }
    public static AMGInAppBridge GetIAPModule()
    {
        return mIAPModule;
    }

    /**
     * Ends the current operation: drops the purchase from the pending list when one is given, and
     * clears seed, code and busy flag so the next purchase can start.
     */
    private void ResetStatus(Purchase _purchase)
    {
        if(_purchase != null)
            mLastPurchases.remove(_purchase);

        mItemSeed = 0;
        mItemCode = "";
        mbNowProcessing = false;
    }

    public void StopIAPService()
    {
        // Nulling the helper and clearing mbCanPurchasable lets a later StartService build a fresh
        // helper and run setup again.
        if (mGoogleBillingHelper != null) mGoogleBillingHelper.dispose();
        mGoogleBillingHelper = null;
        mbNowProcessing = false;
        mbCanPurchasable = false;
    }
    /**
     * Returns true only when a helper exists and it handled the result, such as the
     * ACTIVITY_PURCHASE request; otherwise the host activity handles it.
     */
    public boolean doActivityResult(int requestCode, int resultCode, Intent data){
    	if(mGoogleBillingHelper != null && mGoogleBillingHelper.handleActivityResult(requestCode, resultCode, data))
    	{
    		return true;
    	}
    	return false;
    }

    public static void StartIAPService()
    {
        if(mbCanPurchasable) {
            Log.i("AMGIapV2", "StartIAPService - already inited");
        } else {
            // mIAPModule must already be constructed, since this static call dereferences it.
            mIAPModule.StartService();
        }
    }
    public void StartService()
    {
        if (mbNowProcessing) 
            return;

        if (mbCanPurchasable) 
            return;

        mbNowProcessing = true;
        if (mGoogleBillingHelper == null)
        {
            // Because the key is emptied after use, a helper rebuilt after StopIAPService gets an
            // empty key unless InitBillingService runs again.
            mGoogleBillingHelper = new IabHelper(mActivity, mInAppKey);
            mInAppKey = "";

            mGoogleBillingHelper.enableDebugLogging(false);
            mGoogleBillingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    // Clearing both flags lets a later StartService retry; the engine learns of
                    // the failure through a connectfail message.
                    if (!result.isSuccess()) {
                        Log.i("AMGIapV2", "Problem setting up In-app Billing: " + result);
                        mbCanPurchasable = false;
                        mbNowProcessing = false;
                        AMG.UnitySendMessage("IAPCallback", "connectfail");
                    } else {
                        // Queries details for the registered item codes; mGotInventoryListener
                        // finishes initialisation.
                        mGoogleBillingHelper.queryInventoryAsync(true, mRegisteredItemList, mGotInventoryListener);
                    }
                }
            });
        }
    }
    public void ReceiverCallPromotionCodeProducts()
    {
        if(mGoogleBillingHelper != null)
        {
            CallFromReceiverCheckInAppProduct = true;
            // Re-queries inventory without the item list; the flag makes each replayed purchase
            // carry true to the engine.
            mGoogleBillingHelper.queryInventoryAsync(true, mGotInventoryListener);
            Log.i("AMGIapV2", "ReceiverCallPromotionCodeProducts");
        }
        else
        {
            Log.i("AMGIapV2", "ReceiverCallPromotionCodeProducts -> BillingHelper Not Ready!");
        }
    }
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("IAPGoogle", "Query inventory finished.");
            if (result.isFailure()) {
                mbNowProcessing = false;
                mbCanPurchasable = false;
                CallFromReceiverCheckInAppProduct = false;
                Log.i("AMGIapV2", "Failed to query inventory: " + result);
                return;
            }
            
            // Kept for ProcessAlreadyOwned, whose thread reads its purchases.
            mInventory = inventory;

            if(GetIAPModule().mRegisteredItemList != null){
                // Only codes whose details came back are appended; the whole detail list is then
                // reported natively.
                for(String Product : GetIAPModule().mRegisteredItemList){
                    if(mInventory.hasDetails(Product))
                    {
                        SkuDetails sku = mInventory.getSkuDetails(Product);
                        if(sku != null)
                        {
                            GetIAPModule().AddItemDetailInfo(Product, sku.getPrice(), sku.getPriceCurrencyCode(), sku.getTitle());
                        }
                    }
                }
                GetIAPModule().OnCompleteInAppItemDetailInfo();
            }

            // The busy flag must be cleared before ProcessAlreadyOwned, because the replay loop
            // forwards purchases only while nothing is in flight.
            mbNowProcessing = false;
            mbCanPurchasable = true;
            Log.i("AMGIapV2", "Initial inventory query finished;");

            ProcessAlreadyOwned();
        }
    };

    public synchronized void ProcessAlreadyOwned()
    {
        Thread processingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Owned purchases are forwarded three seconds apart. A purchase met while another
                // operation runs is skipped, not retried. The loop stops once billing becomes
                // unusable or mbNowExit is set.
                for (final Purchase purchase : mInventory.getAllPurchases()) {
                    if(mbCanPurchasable && !mbNowProcessing) {
                        mLastPurchases.add(purchase);

                        String payload = purchase.getDeveloperPayload();
                        // The payload carries the transaction id as decimal text, so "42" sets
                        // mItemSeed to 42; a non-numeric payload throws NumberFormatException and
                        // ends the thread.
                        if (payload != null && !payload.isEmpty())
                            mItemSeed = Integer.valueOf(payload);

                        mItemCode = purchase.getSku();
                        InAppSuccessRestore(purchase.getOriginalJson(), purchase.getSignature(), CallFromReceiverCheckInAppProduct);
                        Log.i("AMGIapV2", "Owned Item Request: " + mItemCode + " tranid: " + mItemSeed);
                    } else {
                        if (!mbCanPurchasable || mbNowExit) {
                            break;
                        }
                    }

                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                    }
                }
                CallFromReceiverCheckInAppProduct = false;
            }
        });

        processingThread.start();
    }

    public synchronized boolean PurchaseItem(String itemCode, String payload)
    {
        // Before billing is usable, this only starts setup and reports false, so the caller has to
        // try again later.
        if(!mbCanPurchasable)
        {
            StartService();
            return false;
        }

        if(mbNowProcessing)
            return false;

        // Stays true until ResetStatus runs from the purchase listener's failure path or from
        // Confirm.
        mbNowProcessing = true;

        Log.i("AMGIapV2", "Launching purchase flow..." + itemCode + "  tranID " + payload);
        mGoogleBillingHelper.launchPurchaseFlow(mActivity, itemCode, ACTIVITY_PURCHASE, mPurchaseFinishedListener, payload);

        return true;
    }
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            if (result.isFailure()) {
                Log.i("AMGIapV2", "Error purchasing: " + result + " itemcode: " + mItemCode);

                boolean cancelled = result.getResponse() == -1005; // Response: User pressed back or canceled a dialog

                // The failure message uses the stored id and code; for example, tran 42, code
                // "coin" and a cancel give "42&coin&1".
                InAppFail(mItemSeed, mItemCode, cancelled);
                ResetStatus(purchase);
                return;
            }
            else {
                Log.i("AMGIapV2", "Success purchasing itemcode: " + mItemCode);

                // On success the busy flag stays set, and the purchase waits in mLastPurchases
                // until Confirm receives its signature.
                mLastPurchases.add(purchase);
                InAppSuccess(purchase.getOriginalJson(), purchase.getSignature());
            }
        }
    };
    /**
     * Consumes the first pending purchase whose signature matches, calling consume on a new
     * thread; success or IabException both end in ResetStatus. An unknown signature only resets
     * the state and leaves the list untouched.
     */
    public synchronized void Confirm(String signature)
    {
        for(final Purchase purchase : mLastPurchases)
        {
            Log.i("AMGIapV2", String.format("Confirm: checking item %s", purchase.getSku()));
            if(purchase.getSignature().equals(signature))
            {
                Thread processingThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            mGoogleBillingHelper.consume(purchase);
                            Log.i("AMGIapV2", "Consumption Completed : " + mItemCode + " tranID:" + mItemSeed );
                            ResetStatus(purchase);
                        } catch (IabException e) {
                            Log.i("AMGIapV2", "Error while consuming : " + mItemCode + " tranID:" + mItemSeed);
                            e.printStackTrace();
                            ResetStatus(purchase);
                        }
                    }
                });

                processingThread.start();
                // Returning right after starting the thread means only one matching purchase is
                // consumed per call.
                return;
            }
        }

        Log.i("AMGIapV2", String.format("Confirm Error: signature %s not found", signature));
        ResetStatus(null);
    }
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            if (result.isSuccess()) {
                Log.i("AMGIapV2", "Consumption Completed : " + mItemCode + " tranID:" + mItemSeed );
            }
            else {
                Log.i("AMGIapV2", "Error while consuming: " + result + " : " + mItemCode + " tranID:" + mItemSeed);
            }

            ResetStatus(purchase);
        }
    };

    public static void InitBillingService(String key)
    {
        Log.i("AMGIapV2", "InitBillingService: init - " + mInAppKey);
        mInAppKey = key;

        StartIAPService();
    }

    public static void ConfirmInAppOk(String signature)
    {
        Log.i("AMGIapV2", "ConfirmInAppOkJNI: signature - " + signature);
        mIAPModule.Confirm(signature);
    }

    public static void CloseInApp()
    {
        Log.i("AMGIapV2", "CloseInAppJNI: last tranid = " + mItemSeed);
    }


    /**
     * Stores the id and code before purchasing. The id travels as the developer payload, so tranID
     * 42 becomes "42", and ProcessAlreadyOwned parses it back on restore.
     */
    public static boolean ItemPurchase(int tranID, String ItemID)
    {
        if(mbCanPurchasable)
        {
            if(mbNowProcessing)
            {
                Log.i("AMGIapV2", "AMGInAppBridge::ItemPurchase - buy request exists already");
                return false;
            }

            mItemCode = ItemID;
            mItemSeed = tranID;
            if(mIAPModule != null)
            {
                String tranIDPayload = String.format("%d", tranID);
                
                return mIAPModule.PurchaseItem(mItemCode, tranIDPayload);
            }
        } else
            Log.i("AMGIapV2", "AMGInAppBridge::ItemPurchase - not purchasable");

        return false;
    }
    protected static void InAppSuccess(String signeddata, String signature)
    {
        Log.i("AMGIapV2", "InAppSuccess - " + signeddata);
        // The message body is the purchase JSON and its signature joined by '&'; that signature is
        // what ConfirmInAppOk must send back.
        AMG.UnitySendMessage("NotifyIAPSuccess", String.format("%s&%s", signeddata, signature));
    }

    protected static void InAppSuccessRestore(String signeddata, String signature, boolean _CallFromReceiver)
    {
        Log.i("AMGIapV2", "InAppSuccessRestore - " + signeddata);
        // Appends the receiver flag as text, so the body ends in "&true" or "&false".
        AMG.UnitySendMessage("NotifyIAPSuccessRestore", String.format("%s&%s&%s", signeddata, signature, _CallFromReceiver));
    }

    protected static void InAppFail(final int iID, String ItemName,final boolean _cancelled)
    {
        Log.i("AMGIapV2", "InAppFail: " + iID + ", " + ItemName + ", " + _cancelled);
        // Null names become empty, so the message never carries the text null.
        if(ItemName == null)
            ItemName = "";

        AMG.UnitySendMessage("NotifyIAPFail", String.format("%d&%s&%d", iID, ItemName, (_cancelled ? 1 : 0)));
    }

    public void AddItemDetailInfo(String ItemCode, String ItemPrice, String ItemType, String ItemName)
    {
        ItemDetailInfo IDI = new ItemDetailInfo(ItemCode, ItemPrice, ItemType, ItemName);

        GetIAPModule().mRegisteredItemDetailInfoList.add(IDI);
    }

    public static void AddRegisteredInAppItemCode(String ItemCode)
    {
        // The linear scan keeps duplicate codes out of the list; it needs the module to exist.
        for(String ID : GetIAPModule().mRegisteredItemList)
        {
            if(ID.equals(ItemCode))
            {
                return;
            }
        }
        GetIAPModule().mRegisteredItemList.add(ItemCode);
    }

    public void OnCompleteInAppItemDetailInfo()
    {
        // Sends every collected entry to native code, including entries already sent after earlier
        // queries.
        for(ItemDetailInfo IDI : GetIAPModule().mRegisteredItemDetailInfoList)
        {
            AMGNativeWrapper.NativeOnItemDetailInfo(IDI.mItemCode, IDI.mItemPrice, IDI.mItemType, IDI.mItemName);
        }
    }

}
