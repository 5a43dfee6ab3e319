/*
 * Continues setup once the billing helper has finished its own setup. A failed result goes to
 * onSetupError, and a disposed manager stops silently. Otherwise it registers a PurchaseReceiver
 * for the purchases-updated broadcast on the manager's activity. It stores the receiver where
 * setActivity and dispose can unregister it, then starts the first inventory query, whose
 * SetupInventoryListener completes setup.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import android.content.IntentFilter;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.billing.backend.manager.cache.PurchaseReceiver;
import com.evdarix.lib.mlkc.utilities.cache.SetupFinishedListenerApi;

class SetupFinishedListener implements SetupFinishedListenerApi {

    final BillingBroadcastReceiver manager;
    /**
     * startSetup passes the manager for both fields. SetupInventoryListener locks this reference,
     * the same monitor queryPrices uses for pendingTasks.
     */
    final BillingBroadcastReceiver managerRef;

    SetupFinishedListener(BillingBroadcastReceiver manager, BillingBroadcastReceiver managerRef) {
        this.manager = manager;
        this.managerRef = managerRef;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // debug log
        LogExporter.logDebug(BillingBroadcastReceiver.TAG, "Setup finished.");

        // now if we have any problem we got an error
        if (!result.isSuccess()) {
            // oops there is a problem
            manager.onSetupError("Problem setting up in-app billing: " + result);
            return;
        }

        // If we are disposed
        if (manager.billingHelper == null) {
            // Because the failure branch runs first, a failed setup is reported even after
            // disposal, though a cleared listener then receives nothing.
            return;
        }

        // We will register our broadcast listener
        manager.broadcastReceiver =  new PurchaseReceiver(new BroadcastListenerImpl(this));

        // broadcast Intent filter:
        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        // The receiver is registered on the activity held now. setActivity unregisters it from the
        // old activity when the activity changes, but never registers it again.
        manager.activity.registerReceiver(manager.broadcastReceiver, broadcastFilter);

        LogExporter.logDebug(BillingBroadcastReceiver.TAG, "Setup successful. Querying inventory.");
        // Here the helper is called directly, without the busy check in InventoryQueryTask. Setup
        // counts as successful only once this query's listener reports back.
        manager.billingHelper.queryInventoryAsync(true, null, new SetupInventoryListener(this));
    }
}
