// Stand-in for the Play in-app billing v3 helper's purchase class: outside code, written from its
// callers in utilities.billing.manager and CacheIndex.
package com.evdarix.lib.mlkc.utilities.cache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product the store records as owned. The receipt is the purchase record as JSON (orderId,
 * productId, purchaseTime, purchaseState, purchaseToken), the form the server
 * receives to register the purchase.
 */
public class Purchase {

    private final String itemType;
    private final String sku;
    private final String token;
    private final String receipt;

    Purchase(String itemType, String orderId, String sku, long purchaseTime, String token) {
        this.itemType = itemType;
        this.sku = sku;
        this.token = token;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("productId", sku);
            json.put("purchaseTime", purchaseTime);
            json.put("purchaseState", 0);
            json.put("purchaseToken", token);
            this.receipt = json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    String getToken() {
        return token;
    }

    public String getReceipt() {
        return receipt;
    }

    @Override
    public String toString() {
        return "Purchase(" + itemType + ", " + sku + ")";
    }
}
