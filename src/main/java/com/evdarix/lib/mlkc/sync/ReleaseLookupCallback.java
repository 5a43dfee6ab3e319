/*
 * Runs on the background Realm worker as the first step of an IssueReleaseDownloadTask. It checks
 * cancellation, the object id, the release, its parent issue, and that no other task owns the
 * release, failing the task at the first problem. It then announces the start, counts the attempt,
 * moves the release to QUEUED in one transaction, and asks the task to request a ticket.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.SafeCasts;

import java.util.List;

import io.realm.Realm;

class ReleaseLookupCallback implements RealmTask {
    /**
     * Both fields hold the same instance from execute: owner's state is checked and failed, while
     * task is what ReleaseListNotifier passes to listeners.
     */
    final IssueReleaseDownloadTask owner;
    final IssueReleaseDownloadTask task;

    ReleaseLookupCallback(IssueReleaseDownloadTask owner, IssueReleaseDownloadTask task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run(Realm realm) {
        // Stop if the task was cancelled
        if (this.owner.isCancelled()) {
            this.owner.failWithMessage("Download operation was cancelled.");
            return;
        }

        // Validate the release object id
        if (!SafeCasts.isNonEmptyString(this.owner.objectId)) {
            this.owner.failWithMessage("Missing valid release object id");
            return;
        }

        // 获取本IssueReleaseDownloadTask内的release
        KCIssueRelease release = realm.where(KCIssueRelease.class).equalTo("objectId", this.owner.objectId).findFirst();
        if (release == null) {
            this.owner.failWithMessage("Cannot download issue release because the release could not be found.");
            return;
        }

        // Validate the issue
        KCIssue issue = release.getParentIssue();
        if (issue == null) {
            this.owner.failWithMessage("Cannot download issue release because the parent issue could not be found.");
            return;
        }

        // Is the release being downloaded already ?
        IssueReleaseDownloadTask currentDownloadOperation = KCIssueRelease.getCurrentDownloadOperation(release);
        // A download operation already registered for this same task is allowed; only a different
        // one blocks the download.
        if (currentDownloadOperation != null && currentDownloadOperation != this.owner) {
            this.owner.failWithMessage("Cannot download issue release because a download operation is already running for it.");
            return;
        }

        // Notify everything the download starts
        final List<Listener> listeners = KioskCore.getListeners();
        if (listeners.size() > 0) {
            // The start is announced before the status change below, and the listeners run later
            // on the main handler.
            KioskCore.getInstance().getMainWorker().getHandler().post(new ReleaseListNotifier(this, listeners));
        }

        realm.beginTransaction();

        // The attempt is counted on every lookup that passes validation, whether or not the status
        // changes.
        release.setDownloadAttempts(release.getDownloadAttempts() + 1);

        // If the release status is Downloadable or Paused or Queued, change it to Queued
        KCIssueRelease.Status status = KCIssueRelease.getStatus(release);
        // Only these three statuses become QUEUED and mark the issue in library; any other status,
        // such as DOWNLOADED, is left as it is.
        if (status == KCIssueRelease.Status.DOWNLOADABLE || status == KCIssueRelease.Status.PAUSED || status == KCIssueRelease.Status.QUEUED) {
            issue.setInLibrary(true);
            KCIssueRelease.setStatus(release, KCIssueRelease.Status.QUEUED);
        }

        // The transaction is committed before requestTicket, which runs on this same thread with
        // the same realm.
        realm.commitTransaction();

        // Requests a ticket for the release before its download
        this.owner.requestTicket(realm, issue, release);
    }
}
