package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted on failure; calls onIssueSyncDateRange on each IssueSyncListener and skips other
 * listeners.
 */
class IssueDateRangeNotifier implements Runnable {

    final IssueSyncTask2 outer;
    final List listeners;
    final IssueSyncTask2 task;

    IssueDateRangeNotifier(IssueSyncTask2 outer, List listeners, IssueSyncTask2 task) {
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
