/*
 * Runs on the background realm when a release download fails. It puts the release back to PAUSED
 * and fails the download task with the error the file download reported.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.task.RequestError;

import io.realm.Realm;

class FailureTransaction implements RealmTask {
    final ReleaseDownloadCallback parent;
    final RequestError failure;

    FailureTransaction(ReleaseDownloadCallback parent, RequestError failure) {
        this.parent = parent;
        this.failure = failure;
    }

    @Override
    public void run(Realm realm) {
        parent.task.setReleaseStatus(parent.release, KCIssueRelease.Status.PAUSED);
        parent.task.fail(failure);
    }
}
