/*
 * Calls onStart with the summary operation on each TermsSyncListener in the captured listener list
 * and ignores other listener types; IssueSummaryOperation posts it to the main worker's handler at
 * the start of execute.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

class IssueSummaryStartNotifier implements Runnable {

    final IssueSummaryOperation owner;
    final List listeners;
    final IssueSummaryOperation subject;

    IssueSummaryStartNotifier(IssueSummaryOperation owner, List listeners, IssueSummaryOperation subject) {
        this.owner = owner;
        this.listeners = listeners;
        this.subject = subject;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof TermsSyncListener) {
                ((TermsSyncListener) listener).onStart(this.subject);
            }
        }
    }
}
