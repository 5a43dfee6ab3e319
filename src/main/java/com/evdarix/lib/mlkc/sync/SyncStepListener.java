/*
 * Listener told when a rights refresh operation starts, finishes or fails; each callback receives
 * that operation.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

public interface SyncStepListener extends Listener {

    void onSyncStart(final RightsRefreshOperation sync);

    void onSyncFinish(final RightsRefreshOperation sync);

    void onSyncError(final RightsRefreshOperation sync);

}
