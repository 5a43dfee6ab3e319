/*
 * Receives the reply to the consumable/use request and routes it. An error fails the task
 * directly, while a success hands the reply's "value" map to a ConsumableUseCommitter on a
 * background realm. The issue kept here is the object that ConsumableUseRequest loaded.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import java.util.Map;

class ConsumableUseResponseHandler implements Callback {

	final ConsumableUseRequest request;
	final KCIssue issue;

	ConsumableUseResponseHandler(ConsumableUseRequest request, KCIssue issue) {
		this.request = request;
		this.issue = issue;
	}

	public void handleSuccess(ApiRequest apiRequest, ApiResponse response) {

		Map<String, Object> map = NestedMapAccessor.getMap(response.values, "value");

		// A reply with no map under "value" ends the task here, before any database change.
		if (map == null) {
			request.task.failWithMessage("Expecting a map");
			return;
		}

		KioskCore.getInstance().runOnBackgroundRealm(new ConsumableUseCommitter(this, map));

	}

	public void handleError(ApiRequest apiRequest, RequestError error) {
		request.task.fail(error);
	}

	/**
	 * The generic Callback methods cast the task and the result to the API types and pass them on
	 * to the two handlers above.
	 */
	@Override
	public void onFailure(Task task, RequestError error) {
		handleError((ApiRequest) task, error);
	}

	@Override
	public void onSuccess(Task task, Object result) {
		handleSuccess((ApiRequest) task, (ApiResponse) result);
	}
}
