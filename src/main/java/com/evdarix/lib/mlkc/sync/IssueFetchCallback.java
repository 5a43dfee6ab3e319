/*
 * Receives the outcome of the issue retrieve request enqueued by RemoteIssueFetcher and routes it
 * back to the FetchRemoteIssuesTask reached through the fetcher. A failed request fails that task
 * directly. A response whose "value" entry is a list of maps goes to IssueModelUpdater on the
 * background Realm, which writes the issues and later succeeds or fails the task.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import java.util.Date;
import java.util.List;
import java.util.Map;

class IssueFetchCallback implements Callback {

    final RemoteIssueFetcher fetcher;

    IssueFetchCallback(RemoteIssueFetcher fetcher) {
        this.fetcher = fetcher;
    }

    public void handleIssuesResponse(ApiRequest request, ApiResponse response) {
        List<Map<String, Object>> list = NestedMapAccessor.getListOfMaps(response.values, "value");
        // A missing or non-list "value" entry fails the sync with the raw value in the message,
        // and no model update runs.
        if (list == null) {
            fetcher.sync.failWithMessage("Expecting an array of issues, instead of: " + NestedMapAccessor.getValue(response.values, "value"));
            return;
        }
        // Start time used to log the duration of the model update
        long startTime = new Date().getTime();
        // Update the model in a Realm task
        KioskCore.getInstance().runOnBackgroundRealm(new IssueModelUpdater(this, list, startTime));
    }

    public void handleIssuesFailure(ApiRequest request, RequestError error) {
        fetcher.sync.fail(error);
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        handleIssuesFailure((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        handleIssuesResponse((ApiRequest) task, (ApiResponse) result);
    }
}
