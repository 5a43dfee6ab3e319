/*
 * Runnable for a failed CatalogTask: run walks the listener list captured at creation and calls
 * onSyncFailed with target on every listener implementing SyncListener, skipping all others.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class SyncFailedNotifier implements Runnable {
    final CatalogTask owner;
    final List listeners;
    final CatalogTask target;

    SyncFailedNotifier(CatalogTask owner, List listeners, CatalogTask target) {
        this.owner = owner;
        this.listeners = listeners;
        this.target = target;
    }

    @Override
    public void run() {
        //noinspection unchecked
        for (Listener listener : (List<Listener>) listeners) {
            if (listener instanceof SyncListener) {
                ((SyncListener) listener).onSyncFailed(target);
            }
        }
    }
}
