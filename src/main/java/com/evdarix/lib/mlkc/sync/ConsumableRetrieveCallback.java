/*
 * Receives the result of the consumable retrieve request and routes it back to the
 * ConsumablesSyncTask reached through owner.owner. A response whose "value" entry is a list of
 * maps is saved by a ConsumableSaveTransaction on the background Realm. Any other shape, or a
 * request error, fails that task. The Task-level onSuccess and onFailure cast their arguments and
 * delegate to handleResponse and handleError.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import java.util.List;
import java.util.Map;

class ConsumableRetrieveCallback implements Callback {

    final ConsumableRetrieveTransaction owner;

    ConsumableRetrieveCallback(ConsumableRetrieveTransaction owner) {
        this.owner = owner;
    }

    public void handleResponse(ApiRequest request, ApiResponse response) {
        List<Map<String, Object>> values = NestedMapAccessor.getListOfMaps(response.values, "value");
        // A missing "value", or one that is not a list of maps, arrives here as null; the failure
        // message carries the raw value.
        if (values == null) {
            owner.owner.failWithMessage("Expecting an array of consumables, instead of: " + NestedMapAccessor.getValue(response.values, "value"));
        } else {
            KioskCore.getInstance().runOnBackgroundRealm(new ConsumableSaveTransaction(this, values));
        }
    }

    public void handleError(ApiRequest request, RequestError error) {
        owner.owner.fail(error);
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        handleError((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object value) {
        handleResponse((ApiRequest) task, (ApiResponse) value);
    }

}
