package com.evdarix.lib.mlkc.sync;

/**
 * Result of a successful {@link CategorySyncTask}.
 */
public class CategoriesUpdatedEvent {
}
