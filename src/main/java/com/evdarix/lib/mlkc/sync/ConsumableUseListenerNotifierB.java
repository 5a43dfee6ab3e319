/*
 * Tells each ConsumableUseListener that a consumable use succeeded; ConsumableUseTask.onFinished
 * posts it to the main worker's handler when the task has a stored result.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;

import java.util.List;

class ConsumableUseListenerNotifierB implements Runnable {

	final ConsumableUseTask task;
	final List listeners;

	ConsumableUseListenerNotifierB(ConsumableUseTask useTask, List list) {
		task = useTask;
		listeners = list;
	}

	// Handler : thread principal
	@Override
	public void run() {

		// Both records are fetched once, before the loop, and every listener gets the same
		// objects; either may be null if no row has the task's id.
		KCConsumable consumable = (KCConsumable) KioskCore.getInstance().getRealm().where(KCConsumable.class).equalTo("objectId", task.consumableId).findFirst();
		KCIssue issue = (KCIssue) KioskCore.getInstance().getRealm().where(KCIssue.class).equalTo("objectId", task.issueId).findFirst();

		for (Listener listener : (List<Listener>) listeners) {
			if (listener instanceof ConsumableUseListener) {
				((ConsumableUseListener) listener).onUseConfirmed(task, consumable, issue);
			}
		}

	}

}
