/*
 * Runs on the background realm for each file download progress event. It marks the release
 * DOWNLOADING, then passes the byte counts to the download task's issue progress notification.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

import io.realm.Realm;

class ProgressTransaction implements RealmTask {
    final ReleaseDownloadCallback parent;
    final long downloaded;
    final long total;

    ProgressTransaction(ReleaseDownloadCallback parent, long downloaded, long total) {
        this.parent = parent;
        this.downloaded = downloaded;
        this.total = total;
    }

    @Override
    public void run(Realm realm) {
        parent.task.setReleaseStatus(parent.release, KCIssueRelease.Status.DOWNLOADING);
        parent.task.notifyIssueProgress(downloaded, total);
    }
}
