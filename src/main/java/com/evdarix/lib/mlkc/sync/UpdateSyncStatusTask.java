package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.task.Task;

/**
 * Makes the operation's next layer the core's current sync and starts it. Once no layer remains,
 * it clears the core's current sync instead.
 */
class UpdateSyncStatusTask implements Runnable {

    final RightsRefreshOperation outer;
    final RightsRefreshOperation sync;

    UpdateSyncStatusTask(RightsRefreshOperation outer, RightsRefreshOperation sync) {
        this.outer = outer;
        this.sync = sync;
    }

    @Override
    public void run() {
        if (sync.getParent() != null) {
            KioskCore.getInstance().runSoonOnMain((Task) sync.getParent());
            KioskCore.getInstance().setActiveRefresh(sync.getParent());
        } else {
            KioskCore.getInstance().setActiveRefresh(null);

        }
    }
}
