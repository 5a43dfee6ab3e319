/*
 * Empty result object that a successful removal passes to succeed.
 */
package com.evdarix.lib.mlkc.sync;

public class ReleaseRemoveResult {
}
