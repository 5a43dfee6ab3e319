package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted on failure; calls onIssueSyncDateRange on each IssueSyncListener and skips other
 * listeners.
 */
class IssueDateRangeNotifier implements Runnable {

    final FetchRemoteIssuesTask outer;
    final List listeners;
    final FetchRemoteIssuesTask task;

    IssueDateRangeNotifier(FetchRemoteIssuesTask outer, List listeners, FetchRemoteIssuesTask task) {
        this.outer = outer;
        this.listeners = listeners;
        this.task = task;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof IssueSyncListener) {
                ((IssueSyncListener) listener).onIssueSyncDateRange(task);
            }
        }
    }
}
