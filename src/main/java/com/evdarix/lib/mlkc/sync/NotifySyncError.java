/*
 * Runnable that tells each SyncStepListener among the given listeners that the operation failed,
 * by calling onSyncError with it. The raw list must hold only Listener objects, or the loop's cast
 * fails.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.List;

class NotifySyncError implements Runnable {

    final RightsRefreshOperation outer;
    final RightsRefreshOperation sync;
    final List items;

    NotifySyncError(RightsRefreshOperation outer, List items, RightsRefreshOperation sync) {
        this.outer = outer;
        this.items = items;
        this.sync = sync;
    }

    @Override
    public void run() {

        for (final Listener listener : (List<Listener>) this.items) {

            if (listener instanceof SyncStepListener) {
                ((SyncStepListener) listener).onSyncError(sync);
            }

        }
    }
}
