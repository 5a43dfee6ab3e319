/*
 * Adapts the generic task callback. onFailure and onSuccess cast the task to
 * RightsRefreshOperation and the result to RightsRefreshResult, then forward to the typed methods.
 * These end the task reached through three owner links from the login callback.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

/**
 * Handles the rights refresh that follows a member login. Its outcome ends the login task: on
 * failure the login task fails, on success it succeeds.
 */
class RefreshAfterLoginCallback implements Callback
{
    /**
     * Login callback from which the owner chain starts.
     */
    final MemberLoginCallback login;

    RefreshAfterLoginCallback(MemberLoginCallback loginCallback)
    {
        super();
        this.login = loginCallback;
    }

    public void onRefreshFailed(RightsRefreshOperation task, RequestError error)
    {
        // Logs the fixed message at info level under MemberAuthenticateTask's tag, then fails the
        // task with the same text rather than the refresh error's.
        LogExporter.logInfo(MemberAuthenticateTask.tag, "Error when refreshing invalidated contents after updating member");
        this.login.owner.owner.owner.failWithMessage("Error when refreshing invalidated contents after updating member");
    }

    public void onRefreshSucceeded(RightsRefreshOperation task, RightsRefreshResult result)
    {
        this.login.owner.owner.owner.succeed(new SyncResult());
    }

    @Override
    public void onFailure(Task task, RequestError error)
    {
        // The casts hold only if this callback is attached to a RightsRefreshOperation; any other
        // task type throws ClassCastException.
        this.onRefreshFailed((RightsRefreshOperation)task, error);
    }

    @Override
    public void onSuccess(Task task, Object result)
    {
        this.onRefreshSucceeded((RightsRefreshOperation)task, (RightsRefreshResult)result);
    }
}
