package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.task.Task;

/**
 * Copies the operation's current task into the core. Once no task remains, it clears the core's
 * current sync instead.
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
        if (sync.getCurrentTask() != null) {
            KioskCore.getInstance().setCurrentOperation((Task) sync.getCurrentTask());
            KioskCore.getInstance().setCurrentTask(sync.getCurrentTask());
        } else {
            // The cast picks the overload taking a RightsRefreshOperation for the null argument.
            KioskCore.getInstance().setCurrentSync((RightsRefreshOperation) null);

        }
    }
}
