/*
 * Drives one in-app purchase of a product tied to an issue or a term. The steps are local checks,
 * the store purchase, server registration and store confirmation. execute validates Realm state,
 * counts the attempt, posts a start notice and hands a PurchaseResultHandler to the activity
 * handler. That handler, RegisterReceiptTask and the register and confirm callbacks call back into
 * registerIssuePurchase or registerTermPurchase, and finally succeed or fail this task. onFinished
 * then updates the issue and posts the failed or succeeded notice. In execute and
 * RegisterReceiptTask, issueId is checked before termId.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;

import java.util.List;

import io.realm.Realm;

public class PurchaseTask extends Task<PurchaseTask, PurchaseOutcome>
{
    /**
     * Log tag; TermPurchaseConfirmHandler also logs under it.
     */
    static final String TAG = PurchaseTask.class.getSimpleName();
    /**
     * Realm objectId of the issue being bought. When it is non-null the purchase is handled as an
     * issue purchase, even if termId is also set.
     */
    String                     issueId;
    /**
     * Realm objectId of the term, consulted only when issueId is null.
     */
    String                     termId;
    /**
     * Store product identifier. It is matched against KCProduct's productIdentifier field in
     * execute and again at registration.
     */
    String                     productIdentifier;
    /**
     * Built in execute as "issue:" or "term:" followed by the record's mid; for an issue with mid
     * A7 it is issue:A7. It is passed to the activity handler's purchase call.
     */
    private String             purchaseKey;

    public PurchaseTask()
    {
        super(ThreadMode.BACKGROUND);
    }

    // Re-posts itself to the dispatcher thread when called from another thread
    void updateIssueStatus(final KCIssue issue, final KCIssue.Status status)
    {
        // Realm objects and transactions are confined to the thread that opened them, so the write
        // is done only on the background worker's thread.
        if(!KioskCore.getInstance().getBackgroundWorker().isCurrentThread())
        {
            // Once the worker's handler runs UpdateIssueStatusRunnable, it calls this method again
            // with the same issue and status.
            KioskCore.getInstance().getBackgroundWorker().getHandler().post(new UpdateIssueStatusRunnable(this, issue, status));
        }
        else
        {
            final Realm realm = KioskCore.getInstance().getRealm();
            // When the status already matches, no transaction is opened and nothing is written.
            if(KCIssue.getStatus(issue) != status)
            {
                // begin/commit are called only when isInTransaction() returned false, so a caller
                // that has already begun keeps its own begin/commit pairing. execute and onFinished call
                // this between their own pair.
                final boolean inTransaction = realm.isInTransaction();
                if(!inTransaction)
                {
                    realm.beginTransaction();
                }
                KCIssue.setStatus(issue, status);
                if(!inTransaction)
                {
                    realm.commitTransaction();
                }
            }
        }
    }

    /**
     * Sends the purchase_issue API request with the store receipt for the issue in issueId.
     * Product and issue are looked up again; if either is gone the task fails and no request is
     * sent. tag travels on in RegisterIssueRequestCallback as the key for the store confirm.
     */
    void registerIssuePurchase(final String tag, String receipt)
    {
        final ApiRequest request = new ApiRequest("purchase", "purchase_issue");
        final Realm realm = KioskCore.getInstance().getRealm();
        final KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", productIdentifier).findFirst();
        if(product == null)
        {
            failWithMessage("Unable to find product with identifier " + productIdentifier + " when registering issue");
        }
        else
        {
            final KCIssue issue = RealmBackupUtils.findByObjectId(realm, KCIssue.class, issueId);
            if(issue == null)
            {
                failWithMessage("Unable to find issue when registering it");
            }
            else
            {
                // Device id and payment service provider are read from the task queue at send
                // time.
                request.putParam("device_id", KioskCore.getTaskQueue().getDeviceId());
                request.putParam("product_id", productIdentifier);
                request.putParam("payment_service_provider", KioskCore.getTaskQueue().getPaymentServiceProvider());
                request.putParam("receipt", receipt);
                request.putParam("issue", issue.getMid());
                request.putParam("price", KCProduct.getNormalizedPrice(product));
                final KCMember member = KCMember.getMainAuthenticatedMember();
                // With no main authenticated member, or one whose mid is empty, the member param
                // is left out rather than sent empty.
                if(member != null && SafeCasts.isNonEmptyString(member.getMid()))
                {
                    request.putParam("member", member.getMid());
                }
                request.setCallback(new RegisterIssueRequestCallback(this, tag));
                // Once the request is answered, RegisterIssueRequestCallback either confirms with
                // the store or fails this task with the request error's code and message.
                KioskCore.getInstance().runSoonOnMain(request);
            }
        }
    }

    /**
     * Term counterpart of registerIssuePurchase. It sends purchase_with_term with term in place of
     * issue. Its RegisterTermRequestCallback leads to a confirm handler that may run a rights
     * refresh before ending the task.
     */
    final void registerTermPurchase(final String tag, final String receipt)
    {
        final ApiRequest request = new ApiRequest("purchase", "purchase_with_term");
        final Realm realm = KioskCore.getInstance().getRealm();
        final KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", productIdentifier).findFirst();
        if(product == null)
        {
            failWithMessage("Unable to find product with identifier " + productIdentifier + " when registering issue");
        }
        else
        {
            final KCTerm term = RealmBackupUtils.findByObjectId(realm, KCTerm.class, termId);
            if(term == null)
            {
                failWithMessage("Unable to find term when registering it");
            }
            else
            {
                request.putParam("device_id", KioskCore.getTaskQueue().getDeviceId());
                request.putParam("product_id", productIdentifier);
                request.putParam("payment_service_provider", KioskCore.getTaskQueue().getPaymentServiceProvider());
                request.putParam("receipt", receipt);
                request.putParam("term", term.getMid());
                request.putParam("price", KCProduct.getNormalizedPrice(product));
                final KCMember member = KCMember.getMainAuthenticatedMember();
                if(member != null && SafeCasts.isNonEmptyString(member.getMid()))
                {
                    request.putParam("member", member.getMid());
                }
                request.setCallback(new RegisterTermRequestCallback(this, tag));
                KioskCore.getInstance().runSoonOnMain(request);
            }
        }
    }

    /**
     * The checks run in order, and each failure ends the task with a message. The order is:
     * non-empty productIdentifier, no other PurchaseTask, product found with VALID status,
     * activity ready, then the related issue or term found. Only after all pass does it record the
     * attempt, set purchaseKey, notify listeners and start the store purchase.
     */
    @Override
    protected void execute()
    {
        final Realm realm = KioskCore.getInstance().getRealm();
        String conflictId;
        if(SafeCasts.isNonEmptyString(productIdentifier))
        {
            // Any other non-null PurchaseTask returned by Task.findAll refuses this one, and that
            // task's toString goes into the message.
            for(final PurchaseTask purchaseTask : Task.findAll(PurchaseTask.class))
            {
                if((purchaseTask != null) && (purchaseTask != this))
                {
                    conflictId = purchaseTask.toString();
                    failWithMessage("There is already another purchase operation running: " + conflictId);
                    return;
                }
            }
            final KCProduct product = realm.where(KCProduct.class).equalTo("productIdentifier", productIdentifier).findFirst();
            if(product == null)
            {
                failWithMessage("No product found for identifier " + productIdentifier);
            }
            else
            {
                // Any product status other than VALID refuses the purchase, and the message names
                // that status.
                if(KCProduct.getStatus(product) != KCProduct.Status.VALID)
                {
                    failWithMessage("Cannot start purchase of product " + productIdentifier + " with status " + KCProduct.getStatus(product));
                }
                else
                {
                    // This is checked before any Realm write, so a refusal here leaves the attempt
                    // counts unchanged.
                    if(!KioskCore.getInstance().isActivityReady())
                    {
                        failWithMessage("Cannot start purchase because purchase manager is not ready.");
                        return;
                    }
                    // A purchase with both ids set takes this branch and is treated as an issue
                    // purchase.
                    if(issueId != null)
                    {
                        final KCIssue issue = realm.where(KCIssue.class).equalTo("objectId", issueId).findFirst();
                        if(issue == null)
                        {
                            failWithMessage("Cannot purchase product because its related issue was not found");
                            return;
                        }
                        else
                        {
                            // Counts the attempt and marks the issue PURCHASING inside one
                            // transaction.
                            realm.beginTransaction();
                            issue.setPurchaseAttempts(issue.getPurchaseAttempts() + 1);
                            // updateIssueStatus sees the transaction already open and neither
                            // begins nor commits. Off the worker's thread it would instead re-post
                            // the change, which would then land after this commit.
                            updateIssueStatus(issue, KCIssue.Status.PURCHASING);
                            realm.commitTransaction();
                            purchaseKey = "issue:" + issue.getMid();
                        }
                    }
                    else
                    {
                        // Term purchases only count the attempt; no term status is changed here or
                        // in onFinished.
                        if(termId != null)
                        {
                            final KCTerm term = realm.where(KCTerm.class).equalTo("objectId", termId).findFirst();
                            if(term == null)
                            {
                                failWithMessage("Cannot purchase product because its related term was not found");
                                return;
                            }
                            else
                            {
                                realm.beginTransaction();
                                term.setPurchaseAttempts(term.getPurchaseAttempts() + 1);
                                realm.commitTransaction();
                                purchaseKey = "term:" + term.getMid();
                            }
                        }
                        else
                        {
                            conflictId = "Cannot purchase product with identifier " + productIdentifier;
                            conflictId = conflictId + " because no related term or issue was provided.";
                            failWithMessage(conflictId);
                            return;
                        }
                    }
                    // The start notice is posted only when listeners exist, and it runs later on
                    // the main worker.
                    final List<Listener> listeners = KioskCore.getListeners();
                    if(listeners.size() > 0)
                    {
                        KioskCore.getInstance().getMainWorker().getHandler().post(new NotifyPurchaseStarted(this, listeners));
                    }
                    // The store flow continues asynchronously in PurchaseResultHandler. execute
                    // returns here with the task still open.
                    KioskCore.getInstance().getActivityHandler().purchase(purchaseKey, productIdentifier, new PurchaseResultHandler(this));
                }
            }
        }
        else
        {
            failWithMessage("Missing product identifier");
        }
    }

    /**
     * Picks its branch from getFailure. On failure, a found issue is set back to PURCHASABLE and
     * its status is recomputed. On success, the issue is given its right and its status is
     * recomputed. Terms get no record update here. Either way, the matching notice is posted to
     * the main worker when listeners exist.
     */
    @Override
    protected void onFinished()
    {
        final Realm realm = KioskCore.getInstance().getRealm();

        KCIssue issue = null;
        if(issueId != null)
        {
            // If the issue can no longer be found, the record update is skipped, but listeners are
            // still notified.
            issue = RealmBackupUtils.findByObjectId(realm, KCIssue.class, issueId);
        }

        if(this.getFailure() != null)
        {
            if(issue != null)
            {
                realm.beginTransaction();
                // Clears PURCHASING before computeStatus runs. As in execute, updateIssueStatus
                // joins the open transaction only on the worker's thread.
                updateIssueStatus(issue, KCIssue.Status.PURCHASABLE);
                KCIssue.computeStatus(issue);
                realm.commitTransaction();
            }
            final List<Listener> listeners = KioskCore.getListeners();
            if(listeners.size() > 0)
            {
                KioskCore.getInstance().getMainWorker().getHandler().post(new NotifyPurchaseFailed(this, listeners));
            }
            return;
        }
        if(issue != null)
        {
            realm.beginTransaction();
            // The right is granted locally as soon as the purchase succeeds, without waiting for a
            // rights refresh.
            issue.setHasRight(true);
            KCIssue.computeStatus(issue);
            realm.commitTransaction();
        }
        final List<Listener> listeners = KioskCore.getListeners();
        if(listeners.size() > 0)
        {
            KioskCore.getInstance().getMainWorker().getHandler().post(new NotifyPurchaseSucceeded(this, listeners));
        }
    }

    public void setIssueId(String objectId)
    {
        this.issueId = objectId;
    }

    public String getIssueId()
    {
        return this.issueId;
    }

    /**
     * Read only when no issue id is set.
     */
    public void setTermId(String termId)
    {
        this.termId = termId;
    }

    public void setProductIdentifier(String productIdentifier)
    {
        this.productIdentifier = productIdentifier;
    }

    public String getTermId()
    {
        return this.termId;
    }

    public String getProductIdentifier()
    {
        return this.productIdentifier;
    }
}
