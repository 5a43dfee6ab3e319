package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

/**
 * Implementations are picked out of the shared listener list by type, so other Listener types
 * never receive these calls.
 */
public interface MemberRightsListener extends Listener {

    /**
     * Called when fetching member rights starts.
     * @param operation The operation doing the fetch.
     */
    void onRightsStart(MemberRightsSyncTask operation);

    /**
     * Called when member rights have been successfully fetched.
     * @param operation The operation doing the fetch.
     */
    void onRightsComplete(MemberRightsSyncTask operation);

    /**
     * Called there was an error while fetching member rights.
     * @param operation The operation doing the fetch.
     */
    void onRightsFailed(MemberRightsSyncTask operation);
}
