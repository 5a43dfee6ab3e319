/*
 * Finishes the catalog task once the rights compilation started after a catalog save reports back,
 * reaching the task through the save transaction and its response listener. Failure forwards the
 * error, while success completes the task with a new SyncEvent and ignores the compiled event.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

class CatalogFollowUpListener implements Callback {
    final CatalogSaveTransaction owner;

    CatalogFollowUpListener(CatalogSaveTransaction owner) {
        this.owner = owner;
    }

    public void handleFailure(RightsCompiler compiler, RequestError error) {
        owner.owner.owner.fail(error);
    }

    public void handleSuccess(RightsCompiler compiler, RightsCompiledEvent event) {
        owner.owner.owner.succeed(new SyncEvent());
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        handleFailure((RightsCompiler) task, error);
    }

    @Override
    public void onSuccess(Task task, Object value) {
        handleSuccess((RightsCompiler) task, (RightsCompiledEvent) value);
    }
}
