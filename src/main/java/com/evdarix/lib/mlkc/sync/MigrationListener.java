package com.evdarix.lib.mlkc.sync;

/**
 * Used to receive events while migrating from a 451v1 based app.
 */
public interface MigrationListener {
    /**
     * Notifies that the migration from a 451v1 based app started.
     */
    void onMigrationStarted(LegacyMigrationOperation operation);
    /**
     * Aborted is sent when the operation ends with a failure; completed is sent only on the first
     * successful run.
     */
    void onMigrationAborted(LegacyMigrationOperation operation);
    void onMigrationCompleted(LegacyMigrationOperation operation);
}
