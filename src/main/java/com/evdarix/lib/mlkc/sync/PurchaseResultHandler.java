/*
 * Receives the store's answer to the purchase that PurchaseTask.execute started. A failure fails
 * the task with the billing error's code and message. A success moves to server registration,
 * which runs on the background Realm.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.utilities.billing.BillingError;
import com.evdarix.lib.mlkc.utilities.billing.PurchaseListener;
import com.evdarix.lib.mlkc.utilities.billing.PurchaseResult;

class PurchaseResultHandler implements PurchaseListener
{
    /**
     * Task that this store answer belongs to; RegisterReceiptTask reads its issueId and termId
     * through this field.
     */
    final PurchaseTask purchaseTask;

    PurchaseResultHandler(PurchaseTask task)
    {
        super();
        purchaseTask = task;
    }

    @Override
    public void onPurchaseFailure(String tag, String productIdentifier, BillingError error)
    {
        purchaseTask.failWithCode(error.code, error.message);
    }

    @Override
    public void onPurchaseSuccess(String tag, String productIdentifier, PurchaseResult purchaseResult)
    {
        // Registers the receipt inside runOnBackgroundRealm and carries the tag on as the purchase key.
        KioskCore.getInstance().runOnBackgroundRealm(new RegisterReceiptTask(this, tag, purchaseResult));
    }
}
