package com.evdarix.lib.mlkc.utilities.backup;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.model.KCTitle;
import com.evdarix.lib.mlkc.model.KCVersion;

import io.realm.ba;

class RealmStartCallback implements RealmTask {

    final BackupManager manager;

    RealmStartCallback(BackupManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void run(ba realm) {

        // Set before the first schedule so BackupTask keeps reposting itself.
        manager.rescheduleRequested = true;

        manager.changeListener = new BackupChangeListener(this);

        // Stored on the manager because performBackup serialises these same fields.
        manager.titles = realm.b(KCTitle.class).e();
        manager.versions = realm.b(KCVersion.class).e();
        manager.issues = realm.b(KCIssue.class).e();
        manager.releases = realm.b(KCIssueRelease.class).e();
        manager.members = realm.b(KCMember.class).e();

        // One listener serves all five results, and any change only raises dataChanged.
        manager.titles.a(manager.changeListener);
        manager.versions.a(manager.changeListener);
        manager.issues.a(manager.changeListener);
        manager.releases.a(manager.changeListener);
        manager.members.a(manager.changeListener);

        // Starts the periodic backup cycle.
        manager.scheduleBackup();

    }

}
