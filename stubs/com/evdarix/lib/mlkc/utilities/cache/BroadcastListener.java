// Stand-in for a listener interface of the Play in-app billing v3 helper: outside code, written
// from its implementations in utilities.billing.manager.
package com.evdarix.lib.mlkc.utilities.cache;

/**
 * Called on the main thread when the store reports that the purchases changed.
 */
public interface BroadcastListener {
    void onPurchasesUpdated();
}
