/*
 * Turns the helper's purchase-flow outcome into at most one purchase callback on the manager's
 * listener. It uses the user and sku held by the PurchaseInventoryListener that started the flow.
 * A failed result and a purchase for the wrong sku are both reported as failures. Only a matching
 * purchase is reported as success, with its receipt.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.cache.BillingResult;
import com.evdarix.lib.mlkc.utilities.cache.Purchase;
import com.evdarix.lib.mlkc.utilities.cache.PurchaseFinishedListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class PurchaseResultListener implements PurchaseFinishedListener {

    final PurchaseInventoryListener task;

    PurchaseResultListener(PurchaseInventoryListener task) {
        this.task = task;
    }

    @Override
    public void onPurchaseFinished(final BillingResult result, Purchase info) {
        // have we been disposed in the meantime
        if (task.manager.billingHelper == null) {
            return;
        }

        // Any one of these conditions fails the purchase. A null result still builds a message,
        // giving "Google Play purchase error: null".
        if (result == null || !result.isSuccess() || info == null) {
            String err = "Google Play purchase error: " + result;
            LogExporter.logError(BillingBroadcastReceiver.TAG, err);
            if (task.manager.listener != null) {
                task.manager.listener.onPurchaseFailed(task.userId, task.sku, Collections.singletonMap("message", (Object)err));
            }
            return;
        }

        // We are successful
        if (!task.sku.equals(info.getSku())) {
            // The returned sku must equal the requested one, so a receipt is never reported for
            // another product. For example, asking for "gold" and getting "silver" fails, and the
            // message names both skus.
            String err = "Google Play returned wrong sku: " + info.getSku() + " should be " + task.sku;
            LogExporter.logError(BillingBroadcastReceiver.TAG, err);
            if (task.manager.listener != null) {
                task.manager.listener.onPurchaseFailed(task.userId, task.sku, Collections.singletonMap("message", (Object)err));
            }
            return;
        }

        // Success!
        String msg = "Google Play purchase success: " + info;
        LogExporter.logInfo(BillingBroadcastReceiver.TAG, msg);
        // These are the same keys as the already-owned case in PurchaseInventoryListener.
        Map<String, Object> datas = new HashMap<String, Object>();
        datas.put("receipt", info.getReceipt());
        datas.put("message", msg);
        if (task.manager.listener != null) {
            this.task.manager.listener.onPurchaseSucceeded(this.task.userId, this.task.sku, datas);
        }
    }
}
