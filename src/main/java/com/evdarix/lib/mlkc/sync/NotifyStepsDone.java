/*
 * Runnable that calls onEnd with the stored authenticate task on each SessionListener in the given
 * list and ignores other listeners. The raw list must hold Listener objects, or iteration throws
 * ClassCastException.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class NotifyStepsDone implements Runnable {

    final MemberAuthenticateTask outer;
    final MemberAuthenticateTask task;
    final List items;

    NotifyStepsDone(MemberAuthenticateTask outer, List items, MemberAuthenticateTask task) {
        this.outer = outer;
        this.items = items;
        this.task = task;
    }

    @Override
    public void run() {
        for (final Listener listener : (List<Listener>) this.items) {

            if (listener instanceof SessionListener) {
                ((SessionListener) listener).onEnd(task);
            }

        }
    }
}
