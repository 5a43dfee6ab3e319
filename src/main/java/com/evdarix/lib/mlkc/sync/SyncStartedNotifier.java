package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

/**
 * Delivers onBegin for target to listeners that implement SessionListener. All other
 * listeners in the list are ignored.
 */
class SyncStartedNotifier implements Runnable {
    final MemberAuthenticateTask owner;
    final List listeners;
    final MemberAuthenticateTask target;

    SyncStartedNotifier(MemberAuthenticateTask owner, List listeners, MemberAuthenticateTask target) {
        this.owner = owner;
        this.listeners = listeners;
        this.target = target;
    }

    @Override
    public void run() {
        //noinspection unchecked
        for (Listener listener : (List<Listener>) listeners) {
            if (listener instanceof SessionListener) {
                ((SessionListener) listener).onBegin(target);
            }
        }
    }
}
