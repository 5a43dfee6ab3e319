package com.evdarix.lib.mlkc.sync;

/**
 * Indicates that the migration is done.
 */
public class MigrationDoneEvent {
}
