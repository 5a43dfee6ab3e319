/*
 * Runs on the background realm once a release's file download succeeds. It marks the release
 * downloaded, flags the release's tickets used in one write transaction, then completes the
 * download task with an empty result.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTicket;

import io.realm.Realm;

class CompleteTransaction implements RealmTask {
    final ReleaseDownloadCallback parent;

    CompleteTransaction(ReleaseDownloadCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run(Realm realm) {
        parent.task.setReleaseStatus(parent.release, KCIssueRelease.Status.DOWNLOADED);
        // The release's tickets have served their download; a later one asks for a new ticket.
        realm.beginTransaction();
        for (KCTicket ticket : KCIssueRelease.getTickets(parent.release)) ticket.setIsUsed(true);
        realm.commitTransaction();
        // This comes only after the commit, so callbacks run against tickets already saved as
        // used.
        parent.task.succeed(new DownloadResult());
    }
}
