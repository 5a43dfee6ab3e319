/*
 * Posted to the main handler by FetchRemoteIssuesTask.execute, it calls onIssueSyncStarted on each
 * IssueSyncListener in the list and skips listeners of other types.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

class IssueStartNotifier implements Runnable {

    final FetchRemoteIssuesTask outer;
    final List listeners;
    final FetchRemoteIssuesTask task;

    IssueStartNotifier(FetchRemoteIssuesTask outer, List listeners, FetchRemoteIssuesTask task) {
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
