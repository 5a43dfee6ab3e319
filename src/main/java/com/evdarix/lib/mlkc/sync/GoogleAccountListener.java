/*
 * Callbacks from GoogleAccountIdFetcher: at the start, and at the finish with or without a chosen
 * account.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

public interface GoogleAccountListener
		extends Listener {

	void onAccountRequired(GoogleAccountIdFetcher task);

	void onAccountSelected(GoogleAccountIdFetcher task);

	void onAccountCancelled(GoogleAccountIdFetcher task);

}
