/*
 * Finishes setup once the first inventory query returns. A failure becomes onSetupError. Success
 * marks setup done through onSetupSuccess, then runs the price queries queued in pendingTasks.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.CacheIndex;
import com.evdarix.lib.mlkc.utilities.cache.InventoryFinishedListener;

import java.util.ArrayList;
import java.util.List;

class SetupInventoryListener implements InventoryFinishedListener {

    final SetupFinishedListener setupTask;

    SetupInventoryListener(SetupFinishedListener setupTask) {
        this.setupTask = setupTask;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, CacheIndex inventory) {
        // Have we been disposed of in the meantime? If so, quit.
        LogExporter.logDebug(BillingBroadcastReceiver.TAG, "Query inventory finished.");
        // The disposal check comes before the failure check, so no setup error is reported after
        // dispose().
        if (setupTask.manager.billingHelper == null) return;

        // Is it a failure?
        if (result.isFailure()) {
            setupTask.manager.onSetupError("Failed to query inventory: " + result);
            return;
        }

        // Succes!
        setupTask.manager.onSetupSuccess("Query inventory was successful / " + result + " / " + inventory);
        // The list is swapped for a fresh one under the lock queryPrices uses. setupDone is
        // already true, so each queued task takes the direct path in queryPrices and is not queued
        // again.
        synchronized (setupTask.managerRef) {
            // Run any pending stuff
            List<Runnable> pending = setupTask.manager.pendingTasks;
            setupTask.manager.pendingTasks = new ArrayList<Runnable>();
            for (Runnable r : pending) r.run();
        }
    }
}
