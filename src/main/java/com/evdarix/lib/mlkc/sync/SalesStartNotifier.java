/*
 * Calls onSalesStart with the sales operation on each SalesListener in the captured list and skips
 * other listener types; SalesFetchOperation posts it to the main handler when execute begins.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

class SalesStartNotifier implements Runnable {

    final SalesFetchOperation owner;
    final List listeners;

    SalesStartNotifier(SalesFetchOperation owner, List listeners) {
        this.owner = owner;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof SalesListener) {
                ((SalesListener) listener).onSalesStart(this.owner);
            }
        }
    }
}
