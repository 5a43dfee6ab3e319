/*
 * Calls onSalesFailed with the sales operation on each SalesListener in the captured list and
 * skips other listener types; SalesFetchOperation posts it to the main handler after a failure.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

class SalesFailureNotifier implements Runnable {

    final SalesFetchOperation owner;
    final List listeners;

    SalesFailureNotifier(SalesFetchOperation owner, List listeners) {
        this.owner = owner;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof SalesListener) {
                ((SalesListener) listener).onSalesFailed(this.owner);
            }
        }
    }
}
