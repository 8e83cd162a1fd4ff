/*
 * Stand-in for the Play Billing sample's helper (com.example.android.trivialdrivesample.util.IabHelper). Billing
 * answers UNPAID: setup succeeds, every purchase flow ends as cancelled by the user, and queries hold no purchases;
 * asked for SKU details, the store answers those of the SKUs asked for that its CATALOGUE holds under that type.
 * Results come on the main thread; no purchase screen is started, so handleActivityResult takes no result.
 * Only test code sets testStore, a store of its own that answers paid; what it sells stays owned (and in the
 * inventory) until consumed. Application code never sets it.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IabHelper {
    /** A store that sells: set only by tests. */
    public interface TestStore {
        Purchase sell(String itemType, String sku, String extraData, String packageName) throws JSONException;
    }

    /** Set only by tests: purchase flows then get what it sells. */
    public static volatile TestStore testStore;

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    private static final String TAG = "StubIabHelper";

    /** The store's catalogue of the game's products, as its console holds them: SKU, type, price in micros, currency. */
    private static final String[][] CATALOGUE = {
            {"com.melretia.jwgly.gem60", ITEM_TYPE_INAPP, "600000000", "JPY"},
            {"com.melretia.jwgly.monthcard", ITEM_TYPE_SUBS, "980000000", "JPY"},
            {"com.melretia.jwgly.point.rew", ITEM_TYPE_INAPP, "100000000", "JPY"},
    };

    /** Bought and not yet consumed, in this process (the store's side). */
    private static final List<Purchase> owned = new ArrayList<>();

    private final Context context;
    private boolean debugLog;
    private boolean setupDone;
    private String asyncOperation;
    private boolean disposeAfterAsync;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The public key is ignored, so, unlike the real helper, no purchase's signature is ever
     * checked against it.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Unlike the real helper, which throws if it is already set up, this can be called again at
     * any time and always succeeds.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        setupDone = true;
        log("setup");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                   String extraData) throws IabAsyncInProgressException {
        launch(sku, ITEM_TYPE_INAPP, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
                                               String extraData) throws IabAsyncInProgressException {
        // There is no support check here; the real helper answers that subscriptions are not
        // available when the store lacks them.
        launch(sku, ITEM_TYPE_SUBS, listener, extraData);
    }

    private void launch(String sku, String itemType, final OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        TestStore store = testStore;
        log("purchase " + itemType + " " + sku + " payload:" + extraData + (store != null ? " (test store)" : " (unpaid)"));
        final Purchase purchase;
        if (store != null) {
            try {
                purchase = store.sell(itemType, sku, extraData, context.getPackageName());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            synchronized (owned) {
                owned.add(purchase);
            }
        } else {
            purchase = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                if (purchase != null) {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
                }
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) throws IabException {
        checkSetupDone("queryInventory");
        Inventory inventory = new Inventory();
        synchronized (owned) {
            for (Purchase p : owned) {
                inventory.addPurchase(p);
            }
        }
        if (querySkuDetails) {
            // The real helper also fetches details for every owned SKU, but here only the listed
            // SKUs get any.
            addSkuDetails(inventory, ITEM_TYPE_INAPP, moreItemSkus);
            addSkuDetails(inventory, ITEM_TYPE_SUBS, moreSubsSkus);
        }
        log("queryInventory skuDetails:" + querySkuDetails + " items:" + moreItemSkus + " subs:" + moreSubsSkus
                + " -> purchases:" + inventory.getAllPurchases().size() + " skuDetails:" + inventory.getmSkuMap().keySet());
        return inventory;
    }

    /** The store's details, in its JSON, of the SKUs asked for that its catalogue holds under itemType. */
    private static void addSkuDetails(Inventory inventory, String itemType, List<String> skus) {
        for (String[] product : CATALOGUE) {
            if (skus != null && skus.contains(product[0]) && product[1].equals(itemType)) {
                try {
                    inventory.addSkuDetails(product[0], new SkuDetails(itemType, new JSONObject().put("productId", product[0])
                            .put("type", itemType).put("price_amount_micros", Long.parseLong(product[2]))
                            .put("price_currency_code", product[3]).toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        // Unlike the real helper, which queries on a worker thread, the query runs on the main
        // thread.
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                try {
                    listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                            queryInventory(false, null, null));
                } catch (IabException e) {
                    listener.onQueryInventoryFinished(e.getResult(), null);
                }
            }
        });
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("consume");
        flagStartAsync("consume");
        IabResult result;
        if (!ITEM_TYPE_INAPP.equals(purchase.getItemType())) {
            result = new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + purchase.getItemType() + "' can't be consumed.");
        } else if (removeOwned(purchase.getToken())) {
            result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
        } else {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Error consuming sku " + purchase.getSku());
        }
        log("consume " + purchase.getSku() + ": " + result);
        final IabResult answer = result;
        post(new Runnable() {
            @Override
            public void run() {
                flagEndAsync();
                listener.onConsumeFinished(purchase, answer);
            }
        });
    }

    /**
     * The real helper also unbinds the billing service and marks itself disposed so later calls
     * throw; here only setupDone is cleared, and startSetup works again.
     */
    public synchronized void dispose() throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        log("dispose");
        setupDone = false;
    }

    private static boolean removeOwned(String token) {
        synchronized (owned) {
            for (Iterator<Purchase> it = owned.iterator(); it.hasNext(); ) {
                if (it.next().getToken().equals(token)) {
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    public synchronized void disposeWhenFinished() {
        if (asyncOperation == null) {
            log("dispose");
            setupDone = false;
        } else {
            disposeAfterAsync = true;
        }
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
        if (disposeAfterAsync) {
            disposeAfterAsync = false;
            disposeWhenFinished();
        }
    }

    private void log(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
