package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.utilities.backup.RealmBackupUtils;

import java.util.List;

import io.realm.Realm;

/**
 * Looks up the release by objectId and passes it with its parent issue to each
 * IssueInstallListener's onInstallFail. Both are null when the release no longer exists.
 */
class InstallFailedNotifier implements Runnable {

    final IssueInstallOperation owner;
    final List listeners;
    final IssueInstallOperation target;

    InstallFailedNotifier(IssueInstallOperation task, List ls, IssueInstallOperation sender) {
        owner = task;
        listeners = ls;
        target = sender;
    }

    public void run() {
        Realm r = KioskCore.getInstance().getRealm();
        KCIssueRelease release = RealmBackupUtils.findByObjectId(r, KCIssueRelease.class, owner.objectId);

        for (Object l : listeners) {
            Listener li = (Listener)l;
            if (li instanceof IssueInstallListener) ((IssueInstallListener)li).onInstallFail(target, (release != null) ? release.getParentIssue() : null, release);
        }
    }

}
