/*
 * Deferred price query that queryPrices stores in pendingTasks before setup is done.
 * SetupInventoryListener runs it after setup, when queryPrices takes its direct path.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import java.util.Collection;

class InventoryUpdateTask implements Runnable {

    final BillingBroadcastReceiver manager;
    final Collection collection;

    InventoryUpdateTask(BillingBroadcastReceiver manager, Collection collection) {
        this.manager = manager;
        this.collection = collection;
    }

    @Override
    public void run() {
        manager.queryPrices(collection);
    }
}
