/*
 * Handles the rights response: a "value" that is a list of maps goes to RightsSaveTransaction on
 * the background Realm, and anything else fails the task two owner links up with a message that
 * quotes the raw value. Request errors go to the same task's fail. The Callback overrides cast the
 * task to ApiRequest and the result to ApiResponse, then delegate to the rights-specific methods.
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

/**
 * Response callback for the rights request.
 */
class RightsResponseHandler implements Callback {

    final RightsFetcher owner;

    RightsResponseHandler(RightsFetcher owner) {
        this.owner = owner;
    }

    public void onRightsResponse(ApiRequest request, ApiResponse response) {
        List<Map<String, Object>> rights = NestedMapAccessor.getListOfMaps(response.values, "value");
        if (rights == null) {
            this.owner.owner.failWithMessage("Expecting an array of rights, instead of: " + NestedMapAccessor.getValue(response.values, "value"));
            return;
        }

        // An empty list is still saved, and the save then deletes every right returned by
        // CatalogMaps.mapRights.
        KioskCore.getInstance().runOnBackgroundRealm(new RightsSaveTransaction(this, rights));
    }

    public void onRightsError(ApiRequest request, RequestError error) {
        this.owner.owner.fail(error);
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        onRightsError((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        onRightsResponse((ApiRequest) task, (ApiResponse) result);
    }
}
