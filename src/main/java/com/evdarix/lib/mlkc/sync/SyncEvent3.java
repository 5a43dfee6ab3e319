/*
 * Empty class that carries no data; any meaning comes from its type alone.
 */
package com.evdarix.lib.mlkc.sync;

public class SyncEvent3 {
}
