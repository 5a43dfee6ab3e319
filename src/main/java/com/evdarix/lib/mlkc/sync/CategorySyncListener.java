package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * To receive category sync events, register an object
 * that implement this interface as a listener.
 */
public interface CategorySyncListener extends Listener {
    /**
     * Triggered when a CategorySyncTask has started.
     *
     * @param task - The started sync process
     */
    void onCategorySyncStarted(CategorySyncTask task);

    /**
     * Trigger when a CategorySyncTask has completed
     * successfully.
     *
     */
    void onCategorySyncSucceeded(CategorySyncTask task);

    /**
     * Trigger when a CategorySyncTask has failed.
     *
     * @param task - The finished sync process
     */
    void onCategorySyncFailed(CategorySyncTask task);
}
