/*
 * Picks the registration from the owning task's ids: issueId first, then termId; with neither, the
 * task fails with Nothing to register. The receipt comes from the purchase result's data under
 * receipt and is passed through SafeCasts.nonEmptyString.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;
import com.evdarix.lib.mlkc.utilities.billing.PurchaseResult;

import io.realm.Realm;

/**
 * Runs inside runOnBackgroundRealm after a successful store purchase and hands the receipt to issue or term
 * registration.
 */
class RegisterReceiptTask implements RealmTask
{
    final PurchaseResultHandler handler;
    /**
     * Tag from the store's success callback; registration later hands it to the confirm step.
     */
    final String purchaseKey;
    final PurchaseResult result;

    RegisterReceiptTask(PurchaseResultHandler resultHandler, String p, PurchaseResult r)
    {
        super();
        this.handler = resultHandler;
        this.purchaseKey = p;
        this.result = r;
    }

    @Override
    public void run(Realm realm)
    {
        // Same precedence as PurchaseTask.execute, so a task with both ids registers an issue.
        if(this.handler.purchaseTask.issueId != null)
        {
            this.handler.purchaseTask.registerIssuePurchase(this.purchaseKey, SafeCasts.nonEmptyString(this.result.data.get("receipt")));
        }
        else if(this.handler.purchaseTask.termId != null)
        {
            this.handler.purchaseTask.registerTermPurchase(this.purchaseKey, SafeCasts.nonEmptyString(this.result.data.get("receipt")));
        }
        else
        {
            // execute already refuses a purchase with neither id, so this branch covers ids that
            // were cleared after the purchase began.
            this.handler.purchaseTask.failWithMessage("Nothing to register");
        }
    }
}
