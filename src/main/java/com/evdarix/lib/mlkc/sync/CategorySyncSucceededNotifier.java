/*
 * Runnable posted to the main worker's handler when a category sync succeeds; it keeps the
 * listener list captured when posted and the finished task as target.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

/**
 * Posted by CategorySyncTask.onFinished on success. Calls onCategorySyncSucceeded only on listeners
 * that implement CategorySyncListener.
 */
class CategorySyncSucceededNotifier implements Runnable {
    final CategorySyncTask owner;
    final List listeners;
    final CategorySyncTask target;

    CategorySyncSucceededNotifier(CategorySyncTask owner, List listeners, CategorySyncTask target) {
        this.owner = owner;
        this.listeners = listeners;
        this.target = target;
    }

    @Override
    public void run() {
        //noinspection unchecked
        for (Listener listener : (List<Listener>) listeners) {
            // The instanceof check filters the mixed listener list before the cast, so other
            // listener types never raise a ClassCastException.
            if (listener instanceof CategorySyncListener) {
                ((CategorySyncListener) listener).onCategorySyncSucceeded(target);
            }
        }
    }
}
