package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

/**
 * Posted by IssueSyncTask.execute. Calls onRightsStarted only on listeners that implement
 * RightsListener and skips all others.
 */
class IssueSyncStartedNotifier implements Runnable {
    final IssueSyncTask owner;
    final List listeners;
    final IssueSyncTask target;

    IssueSyncStartedNotifier(IssueSyncTask owner, List listeners, IssueSyncTask target) {
        this.owner = owner;
        this.listeners = listeners;
        this.target = target;
    }

    @Override
    public void run() {
        //noinspection unchecked
        for (Listener listener : (List<Listener>) listeners) {
            if (listener instanceof RightsListener) {
                ((RightsListener) listener).onRightsStarted(target);
            }
        }
    }
}
