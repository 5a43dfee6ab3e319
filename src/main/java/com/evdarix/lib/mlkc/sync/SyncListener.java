package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Use this listener to be notified when a sync task is started, succeeded
 * or has failed.
 */
public interface SyncListener extends Listener {
    /**
     * This event is triggered when CatalogTask begins.
     *
     * @param task The CatalogTask
     */
    void onSyncStarted(CatalogTask task);

    /**
     * This event is triggered if CatalogTask has succeeded.
     *
     * @param task - The CatalogTask
     */
    void onSyncSucceeded(CatalogTask task);

    /**
     * This event is triggered if CatalogTask has failed
     *
     * @param task - The CatalogTask
     */
    void onSyncFailed(CatalogTask task);
}
