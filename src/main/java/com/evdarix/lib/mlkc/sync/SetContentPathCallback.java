/*
 * Final database step of an install: stores the unpacked content path on the release, marks it
 * AVAILABLE and succeeds the owning IssueInstallOperation with an InstallResult.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssueRelease;

import io.realm.Realm;

class SetContentPathCallback implements RealmTask {

    final ContentUnpacker task;
    final String contentPath;

    SetContentPathCallback(ContentUnpacker t2, String path) {
        task = t2;
        contentPath = path;
    }

    public void run(Realm r) {
        r.beginTransaction();
        task.release.setContentPath(this.contentPath);
        // On the background worker, setReleaseStatus sees this open transaction and writes inside
        // it without starting its own.
        task.owner.setReleaseStatus(task.release, KCIssueRelease.Status.AVAILABLE);
        r.commitTransaction();
        task.owner.succeed(new InstallResult(this.contentPath));
    }

}
