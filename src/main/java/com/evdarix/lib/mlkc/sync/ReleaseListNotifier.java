/*
 * Runs on the main handler and tells each DownloadListener among the global listeners that the
 * download started; other listener types are skipped. It re-reads the release by the task's object
 * id instead of receiving the Realm object, because Realm objects stay bound to the thread that
 * loaded them.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;

class ReleaseListNotifier implements Runnable {
    private final ReleaseLookupCallback owner;
    private final List listeners;

    ReleaseListNotifier(ReleaseLookupCallback owner, List listeners) {
        this.owner = owner;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        KCIssueRelease release = RealmBackupUtils.findByObjectId(KioskCore.getInstance().getRealm(), KCIssueRelease.class, owner.owner.objectId);
        for (Object obj : this.listeners) {
            Listener listener = (Listener) obj;
            if ((listener) instanceof DownloadListener) {
                ((DownloadListener) listener).onDownloadStarted(this.owner.task, release.getParentIssue(), release);
            }
        }
    }
}
