package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Rights sync callbacks; each receives the IssueSyncTask that ran the sync.
 */
public interface RightsListener extends Listener {

    public void onRightsStarted(IssueSyncTask rights);
    public void onRightsFetched(IssueSyncTask rights);
    public void onRightsFailed(IssueSyncTask rights);

}
