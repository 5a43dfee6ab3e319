package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Posted on the main thread; calls onRightsStart on each MemberRightsListener and skips other
 * listeners.
 */
class RightsStartNotifier implements Runnable {

    final MemberRightsSyncTask outer;
    final List listeners;
    final MemberRightsSyncTask task;

    RightsStartNotifier(MemberRightsSyncTask outer, List listeners, MemberRightsSyncTask task) {
        this.outer = outer;
        this.listeners = listeners;
        this.task = task;
    }

    @Override
    public void run() {
        for (Object listener : listeners) {
            if (listener instanceof MemberRightsListener) {
                ((MemberRightsListener) listener).onRightsStart(task);
            }
        }
    }
}
