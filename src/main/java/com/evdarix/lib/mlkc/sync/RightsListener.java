package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Rights sync callbacks; each receives the RightsSyncTask that ran the sync.
 */
public interface RightsListener extends Listener {

    public void onRightsStarted(RightsSyncTask rights);
    public void onRightsFetched(RightsSyncTask rights);
    public void onRightsFailed(RightsSyncTask rights);

}
