/*
 * Runnable that calls onRightsFailed(rights) on every listener implementing RightsListener and
 * skips all other listeners.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

class RightsFailedNotifier implements Runnable {

    final RightsSyncTask owner;
    final List listeners;
    final RightsSyncTask rights;

    RightsFailedNotifier(RightsSyncTask owner, List listeners, RightsSyncTask rights) {
        this.owner = owner;
        this.listeners = listeners;
        this.rights = rights;
    }

    @Override
    public void run() {
        // The list is the one captured when the runnable was created.
        for (Object observer : listeners) {
            if (observer instanceof RightsListener) {
                ((RightsListener) observer).onRightsFailed(rights);
            }
        }
    }

}
