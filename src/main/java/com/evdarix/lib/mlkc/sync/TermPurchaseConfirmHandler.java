/*
 * Ends a term purchase once the store confirms it. A confirm failure fails the purchase task with
 * the billing error's code and message. On success with a termId, it marks the account and device
 * id, and the purchase, as required on KioskCore. When the task queue is ready it also builds a
 * rights refresh. A missing refresh or an unready queue ends the task with success; a built
 * refresh gets a TermRefreshCallback that decides the outcome.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.billing.BillingError;
import com.evdarix.lib.mlkc.utilities.billing.ConfirmListener;
import com.evdarix.lib.mlkc.utilities.billing.PurchaseResult;

class TermPurchaseConfirmHandler implements ConfirmListener
{
    final RegisterTermRequestCallback requestCallback;

    TermPurchaseConfirmHandler(RegisterTermRequestCallback callback)
    {
        super();
        requestCallback = callback;
    }

    @Override
    public void onConfirmFailure(String p, String i, BillingError error)
    {
        requestCallback.purchaseTask.failWithCode(error.code, error.message);
    }

    @Override
    public void onConfirmSuccess(String p, String i, PurchaseResult result)
    {
        // Without a termId, the purchase succeeds at once with no marks and no refresh.
        if(requestCallback.purchaseTask.termId != null)
        {
            KioskCore.getInstance().markAccountAndDeviceIdRequired();
            KioskCore.getInstance().markPurchaseRequired();
            if(KioskCore.getTaskQueue().isReady())
            {
                LogExporter.logDebug(PurchaseTask.TAG, "Finished registering term. Refresh rights and consumables...");
                // When buildRefresh returns null, nothing was invalidated, and the warning below
                // records that before succeeding.
                final RightsRefreshOperation pendingRefresh = KioskCore.getInstance().buildRefresh();
                if(pendingRefresh == null)
                {
                    LogExporter.logWarning(PurchaseTask.TAG, "There is nothing invalidated after registering term.");
                    requestCallback.purchaseTask.succeed(new PurchaseOutcome());
                }
                else
                {
                    // The task is not ended here; TermRefreshCallback succeeds or fails it once
                    // this refresh reports back.
                    pendingRefresh.setFallbackCallback(new TermRefreshCallback(this));
                }
            }
            else
            {
                // The flags stay marked for the next refresh; the purchase itself is done.
                requestCallback.purchaseTask.succeed(new PurchaseOutcome());
            }
        }
        else
        {
            requestCallback.purchaseTask.succeed(new PurchaseOutcome());
        }
    }
}
