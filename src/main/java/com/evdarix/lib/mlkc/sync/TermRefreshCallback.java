/*
 * Ends the purchase task after a term purchase, based on the outcome of the rights refresh that
 * followed it. The task is reached through the confirm handler and its request callback. The
 * generic callbacks cast to RightsRefreshOperation and RightsRefreshResult and forward. A refresh
 * failure fails the purchase with a fixed message, and a success completes it with an empty
 * PurchaseOutcome.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

class TermRefreshCallback implements Callback
{
    final TermPurchaseConfirmHandler termHandler;

    TermRefreshCallback(TermPurchaseConfirmHandler handler)
    {
        super();
        termHandler = handler;
    }

    public void onRefreshFailed(RightsRefreshOperation task, RequestError error)
    {
        termHandler.requestCallback.purchaseTask.failWithMessage("Error when refreshing invalidated contents after purchasing term");
    }

    public void onRefreshSucceeded(RightsRefreshOperation task, RightsRefreshResult result)
    {
        termHandler.requestCallback.purchaseTask.succeed(new PurchaseOutcome());
    }

    @Override
    public void onFailure(Task task, RequestError error)
    {
        // A task that is not a RightsRefreshOperation here throws ClassCastException.
        this.onRefreshFailed((RightsRefreshOperation)task, error);
    }

    @Override
    public void onSuccess(Task task, Object result)
    {
        this.onRefreshSucceeded((RightsRefreshOperation)task, (RightsRefreshResult)result);
    }
}
