/*
 * Handles the server's answer to the purchase_issue request sent by
 * PurchaseTask.registerIssuePurchase. The generic onFailure and onSuccess cast to ApiRequest and
 * ApiResponse and forward to the typed methods. A request failure fails the purchase task with the
 * error's code and message. A success asks the activity handler to confirm the store purchase, and
 * IssuePurchaseConfirmHandler ends the task.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

class RegisterIssueRequestCallback implements Callback
{
    final PurchaseTask purchaseTask;
    /**
     * Tag from the store's success callback, passed back unchanged as the key for confirmPurchase.
     */
    final String purchaseKey;

    RegisterIssueRequestCallback(PurchaseTask task, String p)
    {
        super();
        purchaseTask = task;
        purchaseKey = p;
    }

    public void onRequestSucceeded(ApiRequest apiRequest, ApiResponse response)
    {
        KioskCore.getInstance().getActivityHandler().confirmPurchase(purchaseKey, purchaseTask.productIdentifier, new IssuePurchaseConfirmHandler(this));
    }

    public void onRequestFailed(ApiRequest apiRequest, RequestError error)
    {
        purchaseTask.failWithCode(error.code, error.message);
    }

    @Override
    public void onFailure(Task task, RequestError error)
    {
        this.onRequestFailed((ApiRequest)task, error);
    }

    @Override
    public void onSuccess(Task task, Object result)
    {
        this.onRequestSucceeded((ApiRequest)task, (ApiResponse)result);
    }
}
