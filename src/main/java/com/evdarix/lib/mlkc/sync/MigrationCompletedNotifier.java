/*
 * Runnable posted to the main worker's handler that tells each MigrationListener among the given
 * listeners that the migration completed.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

/**
 * Notifies all the listeners that the migration was completed.
 */
class MigrationCompletedNotifier implements Runnable {
    final LegacyMigrationOperation owner;
    final List listeners;

    MigrationCompletedNotifier(LegacyMigrationOperation owner, List listeners) {
        this.owner = owner;
        this.listeners = listeners;
    }

    @Override
    public void run() {
        for (Object obj : listeners) {
            // Listeners of other types in the list are skipped.
            if (obj instanceof MigrationListener) {
                ((MigrationListener) obj).onMigrationCompleted(owner);
            }
        }
    }
}
