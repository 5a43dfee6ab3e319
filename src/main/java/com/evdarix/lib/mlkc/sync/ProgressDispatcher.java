/*
 * Records a release's download progress on the release, then tells every registered
 * DownloadListener the downloaded and total byte counts. The release is re-read by the task's
 * object id.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;

class ProgressDispatcher implements Runnable {
    final IssueReleaseDownloadTask task;
    final long downloaded;
    final long total;
    final List listeners;

    ProgressDispatcher(IssueReleaseDownloadTask task, long downloaded, long total, List listeners) {
        this.task = task;
        this.downloaded = downloaded;
        this.total = total;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, task.objectId);
        // The release is updated before any listener call, and it must exist because it is
        // dereferenced in the loop below.
        KCIssueRelease.setDownloadProgress(release, downloaded, total);
        for (Object o : listeners) {
            Listener listener = (Listener) o;
            if (listener instanceof DownloadListener) {
                DownloadListener dl = (DownloadListener) listener;
                dl.onDownloadProgress(task, release.getParentIssue(), release, downloaded, total);
            }
        }
    }
}
