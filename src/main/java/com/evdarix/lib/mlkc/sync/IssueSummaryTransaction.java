/*
 * Looks up the issue whose objectId equals the operation's mid and, if one is found, schedules a
 * get_summary request on the main worker with IssueSummaryResponseHandler as its callback.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.api.ApiRequest;

import io.realm.Realm;

/**
 * Builds and submits the remote issue summary request.
 */
class IssueSummaryTransaction implements RealmTask {

    final IssueSummaryOperation owner;

    IssueSummaryTransaction(IssueSummaryOperation owner) {
        this.owner = owner;
    }

    @Override
    public void run(Realm realm) {
        KCIssue issue = realm.where(KCIssue.class).equalTo("objectId", this.owner.mid).findFirst();
        // When no issue matches, the operation fails with code -1 and no request is sent.
        if (issue == null) {
            this.owner.failWithCode(-1, "Cannot fetch remote summary because issue was not found for object id: " + this.owner.mid);
            return;
        }

        ApiRequest request = new ApiRequest("issue", "get_summary");
        // The request carries the issue's own mid, not the objectId used for the lookup.
        request.putParam("issue", issue.getMid());
        request.setCallback(new IssueSummaryResponseHandler(this, issue));

        KioskCore.getInstance().runSoonOnMain(request);
    }
}
