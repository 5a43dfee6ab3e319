/*
 * Runnable that queryInventoryAsync posts to the main looper to run an inventory query on the
 * billing helper. It passes true and the given sku list, and InventoryRefreshListener forwards the
 * result to the caller's listener. If the helper is busy, it posts a RetryInventoryQueryTask after
 * 500 ms.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;

import java.util.List;

class InventoryQueryTask implements Runnable {

    final BillingBroadcastReceiver manager;
    /**
     * This may be null, as queryInventory() passes.
     */
    final List items;
    final InventoryFinishedListener listener;

    InventoryQueryTask(BillingBroadcastReceiver manager, List items, InventoryFinishedListener listener) {
        this.manager = manager;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Without a helper the query is dropped, so the listener is never called.
        if (manager.billingHelper != null) {
            // Make sure that no other async operation is in progress
            if (manager.billingHelper.isAsyncInProgress()) {
                // Retry after some time
                manager.handler.postDelayed(new RetryInventoryQueryTask(this), 500);
                return;
            }
            manager.billingHelper.queryInventoryAsync(true, items, new InventoryRefreshListener(this));
        }
    }
}
