/*
 * Applies an accepted consumable-use reply to the local database. When the reply map holds a
 * non-empty "right" string, it marks the consumable as used and the issue as having a right inside
 * one transaction, then completes the owning task with a ConsumableUsedEvent. Otherwise it fails
 * the task with a message naming both ids.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.RealmTask;
import com.evdarix.lib.mlkc.model.KCConsumable;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.utilities.backup.LogExporter;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import io.realm.Realm;

import java.util.Locale;
import java.util.Map;

class ConsumableUseCommitter implements RealmTask {

	final ConsumableUseResponseHandler handler;
	final Map response;

	ConsumableUseCommitter(ConsumableUseResponseHandler handler, Map map) {
		this.handler = handler;
		this.response = map;
	}

	@Override
	public void run(Realm realm) {

		// Only a non-empty "right" entry counts as acceptance; a missing or empty value takes the
		// failure branch.
		if (NestedMapAccessor.getNonEmptyString(response, "right") != null) {

			KCConsumable consumable = (KCConsumable) realm.where(KCConsumable.class).equalTo("objectId", handler.request.task.consumableId).findFirst();
			KCIssue issue = (KCIssue) realm.where(KCIssue.class).equalTo("objectId", handler.request.task.issueId).findFirst();

			realm.beginTransaction();

			consumable.setUsed(true);
			issue.setHasRight(true);
			KCIssue.computeStatus(handler.issue);

			realm.commitTransaction();

			LogExporter.logInfo(ConsumableUseTask.TAG, "Finished updating model from consumable and issue.");
			handler.request.task.succeed(new ConsumableUsedEvent());

		} else {
			// A null locale makes String.format apply no localization, so the message is built the
			// same way on every device.
			handler.request.task.failWithMessage(String.format((Locale) null,
					"Consumption response is empty for consumable: %s and issue: %s",
					handler.request.task.consumableId,
					handler.request.task.issueId));
		}
	}

}
