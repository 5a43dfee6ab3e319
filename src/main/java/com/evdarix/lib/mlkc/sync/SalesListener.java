package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Implementations are picked out of the shared listener list by type, so other Listener types
 * never receive these calls.
 */
public interface SalesListener extends Listener {

    /**
     * Triggered when sales information retrieval starts.
     * @param operation Origin task.
     */
    void onSalesStart(SalesFetchOperation operation);

    /**
     * Triggered when sales information have been retreived and stored within the database.
     * @param operation Origin task.
     */
    void onSalesComplete(SalesFetchOperation operation);

    /**
     * Triggered when the remote sales retreival has failed.
     * @param operation Origin task.
     */
    void onSalesFailed(SalesFetchOperation operation);
}
