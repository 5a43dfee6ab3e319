/*
 * Marker interface with no methods; CoreController keeps instances in a synchronized list.
 */
package com.evdarix.lib.mlkc.core;

public interface Listener {
}
