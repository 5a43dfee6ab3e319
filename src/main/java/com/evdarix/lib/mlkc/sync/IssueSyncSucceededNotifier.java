/*
 * Reports a finished issue sync: run passes the stored task to onIssueSyncSucceeded on every
 * IssueSyncListener in the list, in list order.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted on success; calls onIssueSyncSucceeded on each IssueSyncListener and skips other listeners.
 */
class IssueSyncSucceededNotifier implements Runnable {

    final FetchRemoteIssuesTask outer;
    final List listeners;
    final FetchRemoteIssuesTask task;

    IssueSyncSucceededNotifier(FetchRemoteIssuesTask outer, List listeners, FetchRemoteIssuesTask task) {
        this.outer = outer;
        this.listeners = listeners;
        this.task = task;
    }

    @Override
    public void run() {
        // The list is walked only when run executes, so it sees the list's contents at that moment
        // rather than at construction.
        for (Object listener : listeners) {
            if (listener instanceof IssueSyncListener) {
                ((IssueSyncListener) listener).onIssueSyncSucceeded(task);
            }
        }
    }
}
