/*
 * Runnable that consumeAsync posts on the main looper to start consuming a purchase on the billing
 * helper. If the helper reports an async operation in progress, the task posts a RetryConsumeTask
 * after 500 ms instead of calling the helper, so helper operations do not overlap.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.cache.ConsumeFinishedListener;
import com.evdarix.lib.mlkc.utilities.cache.Purchase;

class ConsumeLaunchTask implements Runnable {

    final BillingBroadcastReceiver manager;
    final Purchase result;
    final ConsumeFinishedListener listener;

    ConsumeLaunchTask(BillingBroadcastReceiver manager, Purchase result, ConsumeFinishedListener listener) {
        this.manager = manager;
        this.result = result;
        this.listener = listener;
    }

    @Override
    public void run() {
        // With no helper (setup not started, or disposed), the consume is dropped and the listener
        // never hears back.
        if (manager.billingHelper != null) {
            // Make sure that no other async operation is in progress
            if (manager.billingHelper.isAsyncInProgress()) {
                // Retry after some time
                manager.handler.postDelayed(new RetryConsumeTask(this), 500);
                return;
            }
            manager.billingHelper.consumeAsync(result, listener);
        }
    }
}
