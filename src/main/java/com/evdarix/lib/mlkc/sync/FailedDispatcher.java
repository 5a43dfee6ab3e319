/*
 * Tells every registered DownloadListener that a release download failed, passing the release
 * re-read by the task's object id and its parent issue. Listeners of other kinds are skipped.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;

class FailedDispatcher implements Runnable {
    final IssueReleaseDownloadTask task;
    final List listeners;
    final IssueReleaseDownloadTask sender;

    FailedDispatcher(IssueReleaseDownloadTask task, List listeners, IssueReleaseDownloadTask sender) {
        this.task = task;
        this.listeners = listeners;
        this.sender = sender;
    }

    @Override
    public void run() {
        KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, task.objectId);
        for (Object o : listeners) {
            Listener listener = (Listener) o;
            if (listener instanceof DownloadListener) {
                DownloadListener dl = (DownloadListener) listener;
                // The release is dereferenced directly here, so it must still exist under the
                // task's object id when this runs.
                dl.onDownloadFailed(sender, release.getParentIssue(), release);
            }
        }
    }//run
}//FailedDispatcher
