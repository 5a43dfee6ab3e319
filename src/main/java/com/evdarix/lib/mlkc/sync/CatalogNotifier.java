/*
 * Announces that a catalog sync has begun. Every listener in the list that is a SyncListener
 * receives onSyncStarted with the target task, and all other listeners are skipped.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class CatalogNotifier implements Runnable {
    final CatalogTask owner;
    final List items;
    final CatalogTask target;

    CatalogNotifier(CatalogTask owner, List items, CatalogTask target) {
        this.owner = owner;
        this.items = items;
        this.target = target;
    }

    @Override
    public void run() {
        for (Object obj : items) {
            Listener listener = (Listener) obj;
            if (listener instanceof SyncListener){
                ((SyncListener) listener).onSyncStarted(target);
            }
        }
    }
}
