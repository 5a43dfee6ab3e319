/*
 * Ends an issue purchase once the store has answered the confirm request. The purchase task is
 * reached through the request callback that built this handler. A confirm failure fails the task
 * with the billing error's code and message.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.utilities.billing.BillingError;
import com.evdarix.lib.mlkc.utilities.billing.ConfirmListener;
import com.evdarix.lib.mlkc.utilities.billing.PurchaseResult;

class IssuePurchaseConfirmHandler implements ConfirmListener
{
    final RegisterIssueRequestCallback requestCallback;

    IssuePurchaseConfirmHandler(RegisterIssueRequestCallback callback)
    {
        super();
        requestCallback = callback;
    }

    @Override
    public void onConfirmFailure(String tag, String productIdentifier, BillingError error)
    {
        requestCallback.purchaseTask.failWithCode(error.code, error.message);
    }

    @Override
    public void onConfirmSuccess(String tag, String productIdentifier, PurchaseResult result)
    {
        // Success starts no rights refresh here. The issue's right is set later, in
        // PurchaseTask.onFinished, once the task has succeeded.
        requestCallback.purchaseTask.succeed(new PurchaseOutcome());
    }
}
