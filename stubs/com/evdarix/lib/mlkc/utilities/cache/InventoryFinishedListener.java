// Stand-in for a listener interface of the Play in-app billing v3 helper: outside code, written
// from its implementations in utilities.billing.manager.
package com.evdarix.lib.mlkc.utilities.cache;

/**
 * Called on the main thread when the inventory query finished; inventory is null on failure.
 */
public interface InventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, CacheIndex inventory);
}
