/*
 * Reports a failed issue sync: run hands the task given at construction to every IssueSyncListener
 * in the list, in list order.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted on failure; calls onIssueSyncFailed on each IssueSyncListener and skips other
 * listeners.
 */
class IssueSyncFailedNotifier implements Runnable {

    final FetchRemoteIssuesTask outer;
    final List listeners;
    final FetchRemoteIssuesTask task;

    IssueSyncFailedNotifier(FetchRemoteIssuesTask outer, List listeners, FetchRemoteIssuesTask task) {
        this.outer = outer;
        this.listeners = listeners;
        this.task = task;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            // A null entry also fails instanceof, so it is skipped rather than causing a
            // NullPointerException.
            if (listener instanceof IssueSyncListener) {
                ((IssueSyncListener) listener).onIssueSyncFailed(task);
            }
        }
    }
}
