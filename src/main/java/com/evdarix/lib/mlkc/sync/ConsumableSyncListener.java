/*
 * Callbacks for consumables sync; ConsumablesSyncTask's notifiers call them on the main worker
 * with the running task.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

public interface ConsumableSyncListener  extends Listener {

    public void onConsumablesStarted(ConsumablesSyncTask task);
    public void onConsumablesFetched(ConsumablesSyncTask task);
    public void onConsumablesFailed(ConsumablesSyncTask task);

}
