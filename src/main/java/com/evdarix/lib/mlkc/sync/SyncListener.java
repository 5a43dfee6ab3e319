package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Use this listener to be notified when a sync task is started, succeeded
 * or has failed.
 */
public interface SyncListener extends Listener {
    /**
     * This event is triggered when DownloadTask begins.
     *
     * @param task The DownloadTask
     */
    void onSyncStarted(DownloadTask task);

    /**
     * This event is triggered if DownloadTask has succeeded.
     *
     * @param task - The DownloadTask
     */
    void onSyncSucceeded(DownloadTask task);

    /**
     * This event is triggered if DownloadTask has failed
     *
     * @param task - The DownloadTask
     */
    void onSyncFailed(DownloadTask task);
}
