/*
 * Tells each ConsumableUseListener that a consumable use has started. ConsumableUseTask.execute
 * posts it to the main worker's handler, and listeners of other types in the shared list are
 * skipped.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;

import io.realm.Realm;

import java.util.List;

class ConsumableUseListenerNotifierA implements Runnable {

	final ConsumableUseTask task;
	final List listeners;

	ConsumableUseListenerNotifierA(ConsumableUseTask useTask, List list) {
		task = useTask;
		listeners = list;
	}

	// Handler : thread principal
	@Override
	public void run() {

		for (Listener listener : (List<Listener>) listeners) {
			if (listener instanceof ConsumableUseListener) {
				// The consumable and issue are looked up again for each matching listener, on the
				// realm that KioskCore returns; findFirst yields null when no row has the id.
				Realm realm = KioskCore.getInstance().getRealm();
				KCConsumable consumable = (KCConsumable) realm.where(KCConsumable.class).equalTo("objectId", task.consumableId).findFirst();
				KCIssue issue = (KCIssue) realm.where(KCIssue.class).equalTo("objectId", task.issueId).findFirst();
				((ConsumableUseListener) listener).onUseRequested(task, consumable, issue);
			}
		}

	}

}
