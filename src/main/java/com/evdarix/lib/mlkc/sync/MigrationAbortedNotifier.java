/*
 * Runnable posted to the main worker's handler that tells each MigrationListener among the given
 * listeners that the migration was aborted.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Notifies all the listeners that the migration was aborted.
 */
class MigrationAbortedNotifier implements Runnable {
    final LegacyMigrationOperation owner;
    final List listeners;

    MigrationAbortedNotifier(LegacyMigrationOperation owner, List listeners) {
        this.owner = owner;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        for (Object obj : listeners) {
            // Listeners of other types in the list are skipped.
            if (obj instanceof MigrationListener) {
                ((MigrationListener) obj).onMigrationAborted(owner);
            }
        }
    }
}
