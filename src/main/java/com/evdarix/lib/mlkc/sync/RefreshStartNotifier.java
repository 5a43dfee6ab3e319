/*
 * Runs on the main worker for a MemberLogoutTask, calling onOperationStarted with the task on each
 * listener that implements OperationListener; other listeners are skipped.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class RefreshStartNotifier implements Runnable {

    final MemberLogoutTask owner;
    final List listeners;
    final MemberLogoutTask target;

    RefreshStartNotifier(MemberLogoutTask results, List list, MemberLogoutTask sender) {
        owner = results;
        listeners = list;
        target = sender;
    }

    public void run() {
        for (Object l : listeners) {
            Listener li = (Listener)l;
            if (li instanceof OperationListener) ((OperationListener)li).onOperationStarted(target);
        }
    }

}
