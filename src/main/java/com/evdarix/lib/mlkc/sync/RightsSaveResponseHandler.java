/*
 * Ends the rights chain once RightsCompiler reports back: success is turned into a
 * RightsSavedEvent and failure passes the error on, both to the task four owner links up from the
 * save transaction.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

/**
 * Completes the member rights synchronization chain.
 */
class RightsSaveResponseHandler implements Callback {

    final RightsSaveTransaction owner;

    RightsSaveResponseHandler(RightsSaveTransaction owner) {
        this.owner = owner;
    }

    public void onSaveError(RightsCompiler task, RequestError error) {
        owner.owner.owner.owner.fail(error);
    }

    public void onSaveSuccess(RightsCompiler task, RightsCompiledEvent event) {
        this.owner.owner.owner.owner.succeed(new RightsSavedEvent());
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        onSaveError((RightsCompiler) task, error);
    }

    /**
     * The result is cast to RightsCompiledEvent, but its contents are not used.
     */
    @Override
    public void onSuccess(Task task, Object result) {
        onSaveSuccess((RightsCompiler) task, (RightsCompiledEvent) result);
    }
}
