/*
 * Empty public event type; an instance carries nothing beyond its class.
 */
package com.evdarix.lib.mlkc.sync;

public class SyncEvent {
}
