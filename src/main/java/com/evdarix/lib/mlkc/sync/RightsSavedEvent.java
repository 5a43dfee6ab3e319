package com.evdarix.lib.mlkc.sync;

/**
 * Produced when member rights have been parsed and saved into the local database.
 */
public class RightsSavedEvent {
}
