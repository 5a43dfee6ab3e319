package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted on success; calls onIssueSyncFull on each IssueSyncListener and skips other listeners.
 */
class IssueFullNotifier implements Runnable {

    final IssueSyncTask2 outer;
    final List listeners;
    final IssueSyncTask2 task;

    IssueFullNotifier(IssueSyncTask2 outer, List listeners, IssueSyncTask2 task) {
        this.outer = outer;
        this.listeners = listeners;
        this.task = task;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof IssueSyncListener) {
                ((IssueSyncListener) listener).onIssueSyncFull(task);
            }
        }
    }
}
