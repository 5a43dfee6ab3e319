package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Listener for issue sync events.
 */
public interface IssueSyncListener extends Listener {

    /**
     * Called when the issue sync starts.
     *
     * @param task the issue sync task
     */
    void onIssueSyncStarted(FetchRemoteIssuesTask task);

    /**
     * Called when the issue sync finished with a failure.
     *
     * @param task the issue sync task
     */
    void onIssueSyncFailed(FetchRemoteIssuesTask task);

    /**
     * Called when the issue sync finished successfully.
     *
     * @param task the issue sync task
     */
    void onIssueSyncSucceeded(FetchRemoteIssuesTask task);
}
