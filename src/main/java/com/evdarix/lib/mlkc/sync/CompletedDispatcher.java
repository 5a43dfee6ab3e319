/*
 * Tells every registered DownloadListener that a release download completed, with the release
 * re-read from the core's realm by the task's object id. Listeners of other kinds in the list are
 * skipped.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;

class CompletedDispatcher implements Runnable {
    final IssueReleaseDownloadTask task;
    final List listeners;
    /**
     * Listeners receive sender as the task, while task only supplies the object id for the lookup.
     */
    final IssueReleaseDownloadTask sender;

    CompletedDispatcher(IssueReleaseDownloadTask task, List listeners, IssueReleaseDownloadTask sender) {
        this.task = task;
        this.listeners = listeners;
        this.sender = sender;
    }

    @Override
    public void run() {
        // When no release has that id, listeners get null for both the issue and the release.
        KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, task.objectId);
        for (Object o : listeners) {
            Listener listener = (Listener) o;
            if (listener instanceof DownloadListener) {
                DownloadListener dl = (DownloadListener) listener;
                dl.onDownloadCompleted(sender, release != null ? release.getParentIssue() : null, release);
            }
        }
    }
}
