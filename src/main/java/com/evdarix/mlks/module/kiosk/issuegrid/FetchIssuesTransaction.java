/*
 * Decides, inside a Realm transaction, whether to fetch issues for the fragment's selected
 * version. It compares the time since the version's last fetch with the configured sync interval,
 * then either starts a fetch or passes a reason for skipping to Strings.compareOne.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCVersion;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.util.Strings;

import io.realm.Realm;

import java.util.Date;

class FetchIssuesTransaction implements RealmTask {
    final IssueGridFragment fragment;

    FetchIssuesTransaction(IssueGridFragment issueGridFragment) {
        fragment = issueGridFragment;
    }

    @Override
    public void run(Realm realm) {
        // Looks the version up again by versionId in the given Realm instead of using the
        // fragment's own version object.
        KCVersion version = realm.where(KCVersion.class).equalTo("objectId", fragment.versionId).findFirst();
        long time = new Date().getTime() - KCVersion.getLastFetchDate(version).getTime();
        // A FETCHING state only blocks a new fetch while it is at most twice the interval old.
        // With a 60000 ms interval, 150000 ms since the last fetch falls through to the next
        // branch and fetches again.
        if (KCVersion.getFetchingstate(version).getValue() == KCVersion.FetchingState.FETCHING.getValue() && time <= 2L * AppController.getSettings().getSyncIntervalMillis()) {
            Strings.compareOne(IssueGridFragment.TAG, "FetchIssueForVersion : " + version.getName() + "(" + version.getMid() + "). A current operation is already fetching issues");
        } else if (time > AppController.getSettings().getSyncIntervalMillis()) {
            KCVersion.fetchIssues(version);
        } else {
            // Example: a 60000 ms interval with 30000 ms elapsed gives (60000 - 30000) / 1000 = 30
            // s remaining.
            Strings.compareOne(IssueGridFragment.TAG, "FetchIssueForVersion : " + version.getName() + "(" + version.getMid() + "). Time interval is not over. " + ((AppController.getSettings().getSyncIntervalMillis() - time) / 1000L) + "s remaining");
        }
    }
}
