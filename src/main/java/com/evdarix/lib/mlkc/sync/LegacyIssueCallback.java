package com.evdarix.lib.mlkc.sync;

import java.util.List;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

/**
 * Keeps fetching legacy issue data until there is no more issue to select.
 */
class LegacyIssueCallback implements Callback {
    final LegacyMigrationOperation owner;
    final String legacyMid;
    /**
     * The shared list of mids still to fetch; each fetch removes its head.
     */
    final List remainingMids;

    LegacyIssueCallback(LegacyMigrationOperation owner, String legacyMid, List remainingMids) {
        this.owner = owner;
        this.legacyMid = legacyMid;
        this.remainingMids = remainingMids;
    }

    // The response is handled in a realm task, which stores the issue info and continues
    // with the next legacy mid.
    public void handleIssueResponse(ApiRequest request, ApiResponse response) {
        KioskCore.getInstance().runOnBackgroundRealm(new LegacyIssueSaveTransaction(this, response));
    }

    public void handleIssueError(ApiRequest request, RequestError error) {
        // One failed request fails the whole migration; the remaining mids are not fetched and
        // nothing is imported.
        owner.fail(error);
    }

    @Override
    public void onFailure(Task request, RequestError error) {
        // The casts require an ApiRequest and an ApiResponse; any other type throws
        // ClassCastException.
        handleIssueError((ApiRequest) request, error);
    }

    @Override
    public void onSuccess(Task request, Object response) {
        // Same rule: the response must be an ApiResponse.
        handleIssueResponse((ApiRequest) request, (ApiResponse) response);
    }
}
