/*
 * Posted to the main worker after a failed TermsSyncOperation; calls onError with the operation on
 * each listener implementing TermsOperationListener, skipping all others.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class TermsErrorNotifier implements Runnable {

    final TermsSyncOperation owner;
    final List listeners;
    final TermsSyncOperation target;

    TermsErrorNotifier(TermsSyncOperation results, List list, TermsSyncOperation sender) {
        owner = results;
        listeners = list;
        target = sender;
    }

    public void run() {
        for (Object l : listeners) {
            Listener li = (Listener)l;
            if (li instanceof TermsOperationListener) ((TermsOperationListener)li).onError(target);
        }
    }

}
