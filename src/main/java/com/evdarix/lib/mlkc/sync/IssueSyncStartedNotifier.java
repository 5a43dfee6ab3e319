package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

/**
 * Posted by RightsSyncTask.execute. Calls onRightsStarted only on listeners that implement
 * RightsListener and skips all others.
 */
class IssueSyncStartedNotifier implements Runnable {
    final RightsSyncTask owner;
    final List listeners;
    final RightsSyncTask target;

    IssueSyncStartedNotifier(RightsSyncTask owner, List listeners, RightsSyncTask target) {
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
