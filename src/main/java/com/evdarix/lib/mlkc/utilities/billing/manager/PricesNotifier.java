/*
 * Runnable that notifyPrices posts to the main looper. It passes the sku-to-PriceInfo map to
 * onPricesRetrieved if a listener is set at the time it runs.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import java.util.Map;

class PricesNotifier implements Runnable {

    final BillingBroadcastReceiver manager;
    final Map prices;

    PricesNotifier(BillingBroadcastReceiver manager, Map prices) {
        this.manager = manager;
        this.prices = prices;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onPricesRetrieved(prices);
        }
    }
}
