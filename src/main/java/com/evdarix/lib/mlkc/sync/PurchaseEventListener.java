/*
 * Purchase lifecycle callbacks, each delivered on the main worker's handler by one of the Notify
 * runnables in this package.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

public interface PurchaseEventListener extends Listener
{
    void onPurchaseStarted(PurchaseTask purchaseTask);

    void onPurchaseFailed(PurchaseTask purchaseTask);

    void onPurchaseSucceeded(PurchaseTask purchaseTask);
}
