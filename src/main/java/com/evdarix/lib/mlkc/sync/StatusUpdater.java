/*
 * Runnable that applies one status to a release through the download task, so the update can be
 * posted and run later on a handler.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.model.KCIssueRelease;

class StatusUpdater implements Runnable {
    final IssueReleaseDownloadTask task;
    final KCIssueRelease release;
    final KCIssueRelease.Status status;

    StatusUpdater(IssueReleaseDownloadTask task, KCIssueRelease release, KCIssueRelease.Status status) {
        this.task = task;
        this.release = release;
        this.status = status;
    }

    @Override
    public void run() {
        task.setReleaseStatus(release, status);
    }
}
