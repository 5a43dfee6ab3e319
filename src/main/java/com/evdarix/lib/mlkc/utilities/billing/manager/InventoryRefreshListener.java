/*
 * Wraps the caller's inventory listener for queries that InventoryQueryTask starts. It logs the
 * finish and any failure, then passes the result and inventory on unchanged.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.CacheIndex;
import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;

class InventoryRefreshListener implements InventoryFinishedListener {

    final InventoryQueryTask task;

    InventoryRefreshListener(InventoryQueryTask task) {
        this.task = task;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, CacheIndex inventory) {
        // debug log
        LogExporter.logDebug(BillingBroadcastReceiver.TAG, "Query inventory finished (refresh).");
        // A failure is only logged. The wrapped listener is still called and must check the
        // result, or a possibly null inventory, itself.
        if (result.isFailure()) {
            // debug log
            LogExporter.logError(BillingBroadcastReceiver.TAG, "Failed to query inventory (refresh): " + result);
            // nothing specific to do here
        }
        // we call the listener
        this.task.listener.onQueryInventoryFinished(result, inventory);
    }
}
