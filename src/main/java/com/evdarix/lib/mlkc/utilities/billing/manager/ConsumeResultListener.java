/*
 * Receives the helper's consume outcome for a purchase found by ConsumeInventoryListener. It turns
 * that outcome into at most one confirm callback on the manager's listener, using the parent's
 * userId and sku.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.ConsumeFinishedListener;
import com.evdarix.lib.mlkc.utilities.cache.Purchase;

import java.util.Collections;

class ConsumeResultListener implements ConsumeFinishedListener {

    final ConsumeInventoryListener parent;

    ConsumeResultListener(ConsumeInventoryListener parent) {
        this.parent = parent;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
        // have we been disposed in the meantime
        if (parent.manager.billingHelper == null) {
            // A consume that finishes after dispose() is dropped; dispose() has cleared the
            // listener in any case.
            return;
        }

        // The BillingResult's string form is added to the text, so the caller finds the helper's
        // response under "message" in both branches.
        if (result.isSuccess()) {
            String messageString = "Purchase confirm success: " + result;
            LogExporter.logDebug(BillingBroadcastReceiver.TAG, messageString);
            if (parent.manager.listener != null) {
                parent.manager.listener.onPurchaseConfirmed(parent.userId, parent.sku, Collections.singletonMap("message", (Object) messageString));
            }
        } else {
            String messageString = "Error when confirming purchase: " + result;
            LogExporter.logError(BillingBroadcastReceiver.TAG, messageString);
            if (parent.manager.listener != null) {
                parent.manager.listener.onConfirmFailed(parent.userId, parent.sku, Collections.singletonMap("message", (Object) messageString));
            }
        }
    }
}
