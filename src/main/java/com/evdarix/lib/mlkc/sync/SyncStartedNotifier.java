package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

/**
 * Delivers onSyncTaskStarted for target to listeners that implement SyncTaskListener. All other
 * listeners in the list are ignored.
 */
class SyncStartedNotifier implements Runnable {
    final SyncTask owner;
    final List listeners;
    final SyncTask target;

    SyncStartedNotifier(SyncTask owner, List listeners, SyncTask target) {
        this.owner = owner;
        this.listeners = listeners;
        this.target = target;
    }

    @Override
    public void run() {
        //noinspection unchecked
        for (Listener listener : (List<Listener>) listeners) {
            if (listener instanceof SyncTaskListener) {
                ((SyncTaskListener) listener).onSyncTaskStarted(target);
            }
        }
    }
}
