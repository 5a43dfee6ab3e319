package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted on the main thread; calls onIssueSyncStarted on each IssueSyncListener and skips other
 * listeners.
 */
class IssueStartNotifier implements Runnable {

    final IssueSyncTask2 outer;
    final List listeners;
    final IssueSyncTask2 task;

    IssueStartNotifier(IssueSyncTask2 outer, List listeners, IssueSyncTask2 task) {
        this.outer = outer;
        this.listeners = listeners;
        this.task = task;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof IssueSyncListener) {
                ((IssueSyncListener) listener).onIssueSyncStarted(task);
            }
        }
    }
}
