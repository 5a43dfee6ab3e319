package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;

/**
 * Handles the rights refresh that follows a member login. On failure the kiosk retries. On success
 * a PostLoginTask is enqueued.
 */
class RefreshAfterLoginCallback implements Callback
{
    final MemberLoginCallback login;

    RefreshAfterLoginCallback(MemberLoginCallback loginCallback)
    {
        super();
        this.login = loginCallback;
    }

    public void onRefreshFailed(RightsRefreshOperation task, RequestError error)
    {
        LogExporter.logInfo(DownloadTask.tag, "Error when refreshing invalidated contents after updating member");
        this.login.owner.sync.kiosk.retry();
    }

    public void onRefreshSucceeded(RightsRefreshOperation task, RightsRefreshResult result)
    {
        this.login.owner.sync.kiosk.enqueue(new PostLoginTask());
    }

    /**
     * These casts assume a RightsRefreshOperation and a RightsRefreshResult. Any other type throws
     * ClassCastException.
     */
    @Override
    public void onFailure(Task task, RequestError error)
    {
        this.onRefreshFailed((RightsRefreshOperation)task, error);
    }

    @Override
    public void onSuccess(Task task, Object result)
    {
        this.onRefreshSucceeded((RightsRefreshOperation)task, (RightsRefreshResult)result);
    }
}
