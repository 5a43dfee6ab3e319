/*
 * Outcome of a successful pick: the chosen account name and whether the device id changed.
 */
package com.evdarix.lib.mlkc.sync;

public class GoogleAccountResult {

	public final boolean changed;
	public final String accountEmail;

	public GoogleAccountResult(boolean changed, String accountEmail) {
		this.changed = changed;
		this.accountEmail = accountEmail;
	}

}
