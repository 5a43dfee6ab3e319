/*
 * Callbacks for the three stages of a consumable use: the request is sent, the use is confirmed,
 * or the use is rejected; each callback gets the task plus the consumable and issue found by its
 * ids.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;

public interface ConsumableUseListener extends Listener {

	void onUseRequested(ConsumableUseTask task, KCConsumable consumable, KCIssue linkedIssue);

	void onUseConfirmed(ConsumableUseTask task, KCConsumable consumable, KCIssue linkedIssue);

	void onUseRejected(ConsumableUseTask task, KCConsumable consumable, KCIssue linkedIssue);

}
