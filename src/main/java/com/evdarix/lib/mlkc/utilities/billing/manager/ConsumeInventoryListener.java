/*
 * Handles the inventory result that consume() requests for one sku, and decides whether the owned
 * purchase can be consumed to confirm it. The first check that fails sends onConfirmFailed to the
 * manager's listener, if one is set, with a "message" entry, and then stops. A product that is not
 * in-app is reported as confirmed without being consumed. When every check passes, the owned
 * Purchase goes to the manager's consumeAsync. ConsumeResultListener then reports that outcome
 * using this object's userId and sku.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.CacheIndex;
import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;
import com.evdarix.lib.mlkc.utilities.cache.Purchase;
import com.evdarix.lib.mlkc.utilities.cache.SkuDetails;

import java.util.Collections;

class ConsumeInventoryListener implements InventoryFinishedListener {

    final BillingBroadcastReceiver manager;
    final String userId;
    final String sku;

    ConsumeInventoryListener(BillingBroadcastReceiver manager, String user, String sku) {
        this.manager = manager;
        this.userId = user;
        this.sku = sku;
    }

    /**
     * The checks run in a fixed order: disposal, null inventory, unknown product, product type,
     * ownership, then the Purchase itself. Each failing branch returns, so at most one listener
     * callback comes from here.
     */
    @Override
    public void onQueryInventoryFinished(BillingResult result, CacheIndex inventory) {
        // have we been disposed in the meantime
        if (manager.billingHelper == null) {
            // A null billingHelper means dispose() ran while the query was pending. Nothing is
            // reported, since dispose() also clears the listener.
            return;
        }

        // We have the owned items and product details
        if (inventory == null) {
            // just game over
            LogExporter.logError(BillingBroadcastReceiver.TAG, "Unable to query Google Play inventory.");
            if (manager.listener != null) {
                manager.listener.onConfirmFailed(this.userId, this.sku, Collections.singletonMap("message", (Object)"Unable to query Google Play inventory."));
            }
            return;
        }

        // check the product exists
        SkuDetails inventorySkuDetails = inventory.getTag(this.sku);
        // A null result from getTag means the store returned no details for this sku.
        if (inventorySkuDetails == null) {
            // just game over
            LogExporter.logError(BillingBroadcastReceiver.TAG, "Product not found in Google Play inventory.");
            if (manager.listener != null) {
                manager.listener.onConfirmFailed(this.userId, this.sku, Collections.singletonMap("message", (Object)"Product not found in Google Play inventory."));
            }
            return;
        }

        // Only the type "inapp" is consumed. Any other type, such as a subscription, is reported
        // through onPurchaseConfirmed instead of as a failure, so the caller still sees a
        // confirmation.
        if (!"inapp".equals(inventorySkuDetails.getType())) {
            // non `in-app` products are not consumed
            LogExporter.logDebug(BillingBroadcastReceiver.TAG, "No need to consume a subscription (or any non `in-app` product).");
            if (manager.listener != null) {
                manager.listener.onPurchaseConfirmed(userId, sku, Collections.singletonMap("message", (Object) "No need to consume a subscription (or any non `in-app` product)."));
            }
            // we do not care anymore
            return;
        }

        // Is the item owned
        if (!inventory.hasItem(this.sku)) {
            LogExporter.logError(BillingBroadcastReceiver.TAG, "Item not owned cannot be consumed to confirm purchase.");
            if (manager.listener != null) {
                manager.listener.onConfirmFailed(this.userId, this.sku, Collections.singletonMap("message", (Object)"Item not owned cannot be consumed to confirm purchase."));
            }
            return;
        }

        // retrieve the owned item
        Purchase ownedItem = inventory.getItem(this.sku);
        // This is checked apart from hasItem, so a null Purchase never reaches consumeAsync.
        if (ownedItem == null) {
            // just game over
            LogExporter.logError(BillingBroadcastReceiver.TAG, "Could not find purchased item in inventory");
            if (manager.listener != null) {
                manager.listener.onConfirmFailed(this.userId, this.sku, Collections.singletonMap("message", (Object)"Could not find purchased item in inventory"));
            }
            return;
        }

        // We have the item available to be consumed ...
        // we consume it
        manager.consumeAsync(ownedItem, new ConsumeResultListener(this));
    }
}
