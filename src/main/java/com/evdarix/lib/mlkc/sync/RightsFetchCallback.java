/*
 * Callback for the rights request. A response is handed, unparsed, to a RightsSyncTransaction on
 * the background Realm, and an error fails the task reached through owner.owner. startTime travels
 * with this callback so the transaction can log the total elapsed time.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

class RightsFetchCallback implements Callback {

    final IssueRetrieveCallback owner;
    /**
     * Start timestamp in milliseconds, subtracted from the end time in RightsSyncTransaction's log
     * line.
     */
    final long startTime;

    RightsFetchCallback(IssueRetrieveCallback owner, long startTime) {
        this.owner = owner;
        this.startTime = startTime;
    }

    public void handleResponse(ApiRequest request, ApiResponse response) {
        KioskCore.getInstance().runOnBackgroundRealm(new RightsSyncTransaction(this, response));
    }

    public void handleError(ApiRequest request, RequestError error) {
        this.owner.owner.fail(error);
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        handleError((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object value) {
        handleResponse((ApiRequest) task, (ApiResponse) value);
    }

}
