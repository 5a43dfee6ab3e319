/*
 * Handles the reply of the titles request made for a release download. A reply whose value field
 * is a map goes to a TitlesTransaction on the background realm, stamped with the time it arrived.
 * A reply without such a map, or a request error, pauses the release and fails the download task.
 * The generic onSuccess and onFailure entries cast and forward to the typed handlers.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import java.util.Date;
import java.util.Map;

class TitlesCallback implements Callback {
    final IssueReleaseDownloadTask task;
    final KCIssueRelease release;
    final KCIssue issue;

    TitlesCallback(IssueReleaseDownloadTask task, KCIssueRelease release, KCIssue issue) {
        this.task = task;
        this.release = release;
        this.issue = issue;
    }

    public void onTitlesResponse(ApiRequest request, ApiResponse response) {
        final Map<String, Object> values = NestedMapAccessor.getMap(response.values, "value");

        if (values == null) {
            task.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
            task.failWithMessage("Expecting an array of titles, instead of: " + NestedMapAccessor.getValue(response.values, "value"));
        } else {
            // The arrival time is captured here and becomes the base of the ticket's expiration in
            // the transaction.
            final Date now = new Date();
            KioskCore.getInstance().runOnBackgroundRealm(new TitlesTransaction(this, values, now));
        }
    }

    public void onTitlesError(ApiRequest request, RequestError failure) {
        task.setReleaseStatus(release, KCIssueRelease.Status.PAUSED);
        task.fail(failure);
    }

    @Override
    public void onFailure(Task request, RequestError failure) {
        onTitlesError((ApiRequest) request, failure);
    }

    @Override
    public void onSuccess(Task request, Object result) {
        onTitlesResponse((ApiRequest) request, (ApiResponse) result);
    }
}
