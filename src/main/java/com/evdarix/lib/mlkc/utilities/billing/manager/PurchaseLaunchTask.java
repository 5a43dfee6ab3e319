/*
 * Runnable that launchPurchaseFlow posts on the main looper. It holds every argument for the
 * helper's purchase flow and passes them through unchanged. If the helper has an async operation
 * in progress, it posts a RetryPurchaseLaunchTask after 500 ms. If the helper is gone, the launch
 * is dropped and the listener is never called.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import android.app.Activity;

import com.evdarix.lib.mlkc.utilities.cache.PurchaseFinishedListener;

import java.util.List;

class PurchaseLaunchTask implements Runnable {

    final BillingBroadcastReceiver manager;
    final Activity activity;
    final String sku;
    final String itemType;
    /**
     * PurchaseInventoryListener passes null here.
     */
    final List oldSkus;
    final int requestCode;
    final PurchaseFinishedListener listener;
    /**
     * PurchaseInventoryListener sets this to the user id.
     */
    final String extraData;

    PurchaseLaunchTask(BillingBroadcastReceiver manager, Activity activity, String sku, String itemType, List oldSkus, int requestCode, PurchaseFinishedListener listener, String extraData) {
        this.manager = manager;
        this.activity = activity;
        this.sku = sku;
        this.itemType = itemType;
        this.oldSkus = oldSkus;
        this.requestCode = requestCode;
        this.listener = listener;
        this.extraData = extraData;
    }

    @Override
    public void run() {
        if (manager.billingHelper != null) {
            // Make sure that no other async operation is in progress
            if (manager.billingHelper.isAsyncInProgress()) {
                // Retry after some time
                manager.handler.postDelayed(new RetryPurchaseLaunchTask(this), 500);
                return;
            }
            manager.billingHelper.launchPurchaseFlow(activity, sku, itemType, oldSkus, requestCode, listener, extraData);
        }
    }
}
