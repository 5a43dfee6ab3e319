/*
 * Empty success value for TermsSyncOperation; carries no data.
 */
package com.evdarix.lib.mlkc.sync;

public class TermsSyncResult {
}
