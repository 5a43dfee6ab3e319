/*
 * Runs for an IssueSummaryOperation and calls onError with the sender on each listener
 * implementing TermsSyncListener; onStart and onComplete are not called from here.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class TermsSyncNotifier implements Runnable {

    final IssueSummaryOperation source;
    final List listeners;
    final IssueSummaryOperation target;

    TermsSyncNotifier(IssueSummaryOperation results, List list, IssueSummaryOperation sender) {
        source = results;
        listeners = list;
        target = sender;
    }

    public void run() {
        for (Object l : listeners) {
            Listener li = (Listener)l;
            if (li instanceof TermsSyncListener) ((TermsSyncListener)li).onError(target);
        }
    }

}
