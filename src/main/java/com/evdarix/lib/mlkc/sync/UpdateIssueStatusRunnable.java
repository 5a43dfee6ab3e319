/*
 * Carries an issue and its target status to the background worker's handler. There,
 * PurchaseTask.updateIssueStatus repeats the call and performs the Realm write, in its own
 * transaction if none is open.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.model.KCIssue;

class UpdateIssueStatusRunnable implements Runnable
{
    final PurchaseTask purchaseTask;
    final KCIssue issue;
    final KCIssue.Status status;

    UpdateIssueStatusRunnable(PurchaseTask task, KCIssue issue, KCIssue.Status status)
    {
        super();
        purchaseTask = task;
        this.issue = issue;
        this.status = status;
    }

    @Override
    public void run()
    {
        purchaseTask.updateIssueStatus(issue, status);
    }
}
