/*
 * Runs on a background realm to turn a ConsumableUseTask into a server call. It loads the
 * consumable and the issue by objectId and fails the task if either is absent. Otherwise it builds
 * a consumable/use ApiRequest whose reply goes to a ConsumableUseResponseHandler.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.api.ApiRequest;

import io.realm.Realm;

class ConsumableUseRequest implements RealmTask {

	final ConsumableUseTask task;

	ConsumableUseRequest(ConsumableUseTask task) {
		this.task = task;
	}

	@Override
	public void run(Realm realm) {

		KCConsumable consumable = (KCConsumable) realm.where(KCConsumable.class).equalTo("objectId", task.consumableId).findFirst();
		KCIssue issue = (KCIssue) realm.where(KCIssue.class).equalTo("objectId", task.issueId).findFirst();

		if (consumable == null || issue == null) {
			task.failWithMessage(
					("Cannot send consumable use request because at least one of the parameters is undefined"));
			return;
		}

		// The server gets each record's mid, not its objectId, and the request itself is queued to
		// run on the main thread.
		ApiRequest apiRequest = new ApiRequest("consumable", "use");
		apiRequest.putParam("consumable", consumable.getMid());
		apiRequest.putParam("issue", issue.getMid());
		apiRequest.setCallback(new ConsumableUseResponseHandler(this, issue));

		KioskCore.getInstance().runSoonOnMain(apiRequest);

	}

}
