/*
 * Installs a downloaded release after re-reading it by the task's object id from the core's realm.
 * When no release has that id, it logs an error and installs nothing.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

class ReleaseInstaller implements Runnable {
    final IssueReleaseDownloadTask task;

    ReleaseInstaller(IssueReleaseDownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, task.objectId);
        if (release != null) {
            KCIssueRelease.install(release);
        } else {
            LogExporter.logError(IssueReleaseDownloadTask.TAG, "Failed to install downloaded release because it was not found.");
        }
    }
}
