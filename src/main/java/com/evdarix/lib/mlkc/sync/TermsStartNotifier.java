/*
 * Posted to the main worker when a TermsSyncOperation starts; calls onStart with the operation on
 * each listener implementing TermsOperationListener.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class TermsStartNotifier implements Runnable {

    final TermsSyncOperation owner;
    final List listeners;

    TermsStartNotifier(TermsSyncOperation task, List ls) {
        owner = task;
        listeners = ls;
    }

    public void run() {
        for (Object l : listeners) {
            Listener li = (Listener)l;
            if (li instanceof TermsOperationListener) ((TermsOperationListener)li).onStart(owner);
        }
    }

}
