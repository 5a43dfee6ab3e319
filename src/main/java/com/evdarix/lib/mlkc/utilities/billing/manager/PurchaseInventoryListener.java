/*
 * Handles the inventory result that purchase() requests for one sku. A null inventory or an
 * unknown product reports onPurchaseFailed. An item that is already owned is reported through
 * onPurchaseSucceeded with its receipt, and no new purchase starts. Otherwise the purchase flow is
 * launched on the manager's current activity, and PurchaseResultListener reports its outcome.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.CacheIndex;
import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;
import com.evdarix.lib.mlkc.utilities.cache.Purchase;
import com.evdarix.lib.mlkc.utilities.cache.SkuDetails;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class PurchaseInventoryListener implements InventoryFinishedListener {

    final BillingBroadcastReceiver manager;
    final String userId;
    final String sku;

    PurchaseInventoryListener(BillingBroadcastReceiver manager, String userId, String sku) {
        this.manager = manager;
        this.userId = userId;
        this.sku = sku;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, CacheIndex inventory) {
        // have we been disposed in the meantime
        if (manager.billingHelper == null) {
            // A result that arrives after dispose() is dropped; dispose() has also cleared the
            // listener.
            return;
        }

        // We have the owned items and product details
        if (inventory == null) {
            // just game over
            LogExporter.logError(BillingBroadcastReceiver.TAG, "Unable to query Google Play inventory.");
            if (manager.listener != null) {
                manager.listener.onPurchaseFailed(this.userId, this.sku, Collections.singletonMap("message", (Object)"Unable to query Google Play inventory."));
            }
            return;
        }

        // check the product exists
        SkuDetails inventorySkuDetails = inventory.getTag(this.sku);
        if (inventorySkuDetails == null) {
            // just game over
            LogExporter.logError(BillingBroadcastReceiver.TAG, "Product not found in Google Play inventory.");
            if (manager.listener != null) {
                manager.listener.onPurchaseFailed(this.userId, this.sku, Collections.singletonMap("message", (Object)"Product not found in Google Play inventory."));
            }
            return;
        }

        // Do we already have a purchase
        Purchase ownedItem = inventory.getItem(this.sku);
        // The already-owned case uses the same "receipt" and "message" keys that
        // PurchaseResultListener sends for a new purchase, so callers handle both the same way.
        if (ownedItem != null) {
            LogExporter.logWarning(BillingBroadcastReceiver.TAG, "Item already purchased.");
            Map<String, Object> datas = new HashMap<String, Object>();
            datas.put("receipt", ownedItem.getReceipt());
            datas.put("message", "Item already purchased.");
            if (manager.listener != null) {
                manager.listener.onPurchaseSucceeded(this.userId, this.sku, datas);
            }
            return;
        }

        // The store's product type is passed through, with null for the old-sku list. The request
        // code is 10001, and the userId is passed as the payload string. The activity is read now,
        // so a later setActivity does not affect this launch.
        manager.launchPurchaseFlow(manager.activity, sku, inventorySkuDetails.getType(), null, 10001, new PurchaseResultListener(this), this.userId);
    }
}
