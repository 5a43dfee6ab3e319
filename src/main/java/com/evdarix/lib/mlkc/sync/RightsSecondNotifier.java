package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted runnable that calls onRightsFailed on each MemberRightsListener in the list and skips other
 * listener types.
 */
class RightsSecondNotifier implements Runnable {

    final MemberRightsSyncTask owner;
    final List listeners;
    final MemberRightsSyncTask subject;

    RightsSecondNotifier(MemberRightsSyncTask owner, List listeners, MemberRightsSyncTask subject) {
        this.owner = owner;
        this.listeners = listeners;
        this.subject = subject;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof MemberRightsListener) {
                ((MemberRightsListener) listener).onRightsFailed(subject);
            }
        }
    }
}
