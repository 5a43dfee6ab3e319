/*
 * Carries a status change that IssueInstallOperation.setReleaseStatus posts to the background
 * worker; running it there repeats the call on the right thread, which then performs the write.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.model.KCIssueRelease;

class SetReleaseStatusTask implements Runnable {

    final IssueInstallOperation owner;
    final KCIssueRelease release;
    final KCIssueRelease.Status status;

    SetReleaseStatusTask(IssueInstallOperation task, KCIssueRelease rel, KCIssueRelease.Status val) {
        owner = task;
        release = rel;
        status = val;
    }

    public void run() {
        owner.setReleaseStatus(release, status);
    }

}
