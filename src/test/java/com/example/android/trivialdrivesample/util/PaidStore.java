/*
 * Installs itself as IabHelper's test store through open and close, and answers each sale with a
 * purchase of the requested item.
 */
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * For tests only: a store that sells every item, so a purchase flow ends paid.
 */
public final class PaidStore implements IabHelper.TestStore {

    public static void open() {
        IabHelper.testStore = new PaidStore();
    }

    public static void close() {
        IabHelper.testStore = null;
    }

    @Override
    public Purchase sell(String itemType, String sku, String extraData, String packageName) throws JSONException {
        // Order id and token are random UUIDs, so no two sales repeat; purchaseState is 0, the
        // caller's extra data becomes the payload, and the signature is empty.
        JSONObject json = new JSONObject().put("orderId", "GPA.test-" + UUID.randomUUID())
                .put("packageName", packageName).put("productId", sku)
                .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("developerPayload", extraData).put("purchaseToken", UUID.randomUUID().toString());
        return new Purchase(itemType, json.toString(), "");
    }
}
