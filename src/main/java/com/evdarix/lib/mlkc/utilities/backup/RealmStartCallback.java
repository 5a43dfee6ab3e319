/*
 * Runs on the background realm to start change tracking. It queries every row of the five
 * backed-up types into the manager, attaches one shared listener, and schedules the first backup.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;

import io.realm.Realm;

class RealmStartCallback implements RealmTask {

    final BackupManager manager;

    RealmStartCallback(BackupManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run(Realm realm) {

        // Raised before the first schedule, so each BackupTask run reposts itself.
        manager.rescheduleRequested = true;

        manager.changeListener = new BackupChangeListener(this);

        manager.titles = realm.where(KCTitle.class).findAll();
        manager.versions = realm.where(KCVersion.class).findAll();
        manager.issues = realm.where(KCIssue.class).findAll();
        manager.releases = realm.where(KCIssueRelease.class).findAll();
        manager.members = realm.where(KCMember.class).findAll();

        // One listener serves all five sets, so a change in any type marks the whole backup due
        // and all five files are rewritten.
        manager.titles.addChangeListener(manager.changeListener);
        manager.versions.addChangeListener(manager.changeListener);
        manager.issues.addChangeListener(manager.changeListener);
        manager.releases.addChangeListener(manager.changeListener);
        manager.members.addChangeListener(manager.changeListener);

        manager.scheduleBackup();

    }

}
