/*
 * Runnable that calls onOperationSucceeded on each OperationListener in the given list, passing
 * the operation given as op.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Fires the succeeded event through the listeners.
 */
class OperationSucceededNotifier implements Runnable {
    final MemberLogoutTask owner;
    final List listeners;
    final MemberLogoutTask operation;

    OperationSucceededNotifier(MemberLogoutTask owner, List listeners, MemberLogoutTask op) {
        this.owner = owner;
        this.listeners = listeners;
        this.operation = op;
    }

    @Override
    public void run() {
        for (Object obj : listeners) {
            // Listeners of any other type in the list are ignored.
            if (obj instanceof OperationListener) {
                ((OperationListener) obj).onOperationSucceeded(operation);
            }
        }
    }
}
