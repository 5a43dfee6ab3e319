/*
 * IssueModelUpdater sets this as the RightsCompiler's fallback callback, so the issue sync
 * finishes only once rights have been compiled. A compiler failure fails the FetchRemoteIssuesTask
 * with the same RequestError, and success completes it with an empty SyncResult.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

class ModelUpdateCallback implements Callback {

    final IssueModelUpdater updater;

    ModelUpdateCallback(IssueModelUpdater updater) {
        this.updater = updater;
    }

    public void handleUpdateFailure(RightsCompiler task, RequestError failure) {
        updater.callback.fetcher.sync.fail(failure);
    }

    public void handleUpdateSuccess(RightsCompiler task, RightsCompiledEvent event) {
        updater.callback.fetcher.sync.succeed(new SyncResult());
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        handleUpdateFailure((RightsCompiler) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        handleUpdateSuccess((RightsCompiler) task, (RightsCompiledEvent) result);
    }
}
