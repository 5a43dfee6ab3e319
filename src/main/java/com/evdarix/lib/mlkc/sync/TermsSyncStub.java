/*
 * Declares an empty class with no fields or methods.
 */
package com.evdarix.lib.mlkc.sync;

public class TermsSyncStub {
}
