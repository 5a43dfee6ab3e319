/*
 * Inventory listener that discards its result. queryInventory() uses it so that the re-query
 * triggered by a broadcast runs with no follow-up action.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.CacheIndex;
import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;

class NoOpInventoryListener implements InventoryFinishedListener {

    final BillingBroadcastReceiver manager;

    NoOpInventoryListener(BillingBroadcastReceiver manager) {
        this.manager = manager;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, CacheIndex inventory) {
        // We do not do anything ... we do not care
    }
}
