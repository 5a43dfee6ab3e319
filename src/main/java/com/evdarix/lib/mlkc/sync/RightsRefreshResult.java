/*
 * Empty result type with no fields or methods of its own.
 */
package com.evdarix.lib.mlkc.sync;

public class RightsRefreshResult {
}
