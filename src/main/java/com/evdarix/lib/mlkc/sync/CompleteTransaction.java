package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

import io.realm.ba;

/**
 * The status is set to DOWNLOADED before succeed, so it is already updated when the task finishes.
 */
class CompleteTransaction implements RealmTask {
    final ReleaseDownloadCallback parent;

    CompleteTransaction(ReleaseDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run(ba realm) {
        parent.task.setReleaseStatus(parent.release, KCIssueRelease.Status.DOWNLOADED);
        parent.task.succeed(new DownloadResult());
    }
}
