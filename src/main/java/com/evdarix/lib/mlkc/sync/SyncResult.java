/*
 * Empty result passed to succeed when an issue sync completes.
 */
package com.evdarix.lib.mlkc.sync;

public class SyncResult {
}
