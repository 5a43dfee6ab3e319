/*
 * Turns the titles reply into a stored ticket for the release, then starts the release download
 * with it. Inside one write transaction the ticket is found by its mid or created, given its
 * expiration and tied to the release.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCTicket;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.Date;
import java.util.Map;

import io.realm.Realm;

class TitlesTransaction implements RealmTask {
    final TitlesCallback parent;
    final Map params;
    final Date date;

    TitlesTransaction(TitlesCallback parent, Map params, Date date) {
        this.parent = parent;
        this.params = params;
        this.date = date;
    }

    @Override
    public void run(Realm realm) {
        String mid = NestedMapAccessor.getNonEmptyString(params, "mid");
        // A missing or empty mid pauses the release and fails the task without writing to the
        // realm.
        if (mid == null) {
            parent.task.setReleaseStatus(parent.release, KCIssueRelease.Status.PAUSED);
            parent.task.failWithMessage(params.get("mid") + " is not a valid ticket mid");
        } else {
            realm.beginTransaction();
            KCTicket ticket = realm.where(KCTicket.class).equalTo("mid", mid).findFirst();
            if (ticket == null) {
                ticket = RealmBackupUtils.createWithObjectId(realm, KCTicket.class);
                ticket.setMid(mid);
            }
            // A non-positive lifetime leaves the stored lifetime as it was but still sets the
            // expiration; with lifetime 0 the expiration equals the reply time.
            long lifetime = NestedMapAccessor.getLong(params, "lifetime");
            if (lifetime > 0) {
                ticket.setLifetime(lifetime);
            }
            // Lifetime counts seconds: a reply at time T with lifetime 3600 expires at T plus
            // 3,600,000 ms.
            ticket.setExpirationDate(new Date(date.getTime() + lifetime * 1000));
            ticket.setIssueRelease(parent.release);
            realm.commitTransaction();

            // This runs after the commit, so the download starts from a saved ticket.
            parent.task.startReleaseDownload(realm, ticket, parent.issue, parent.release);
        }
    }//run
}
