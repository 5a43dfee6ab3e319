/*
 * Receives the outcome of the category retrieve request. On success it takes the list under the
 * response's "value" entry and passes it to a CategoryUpdateTransaction on the background realm. A
 * missing list or a request error fails the owning CategorySyncTask through parent.owner.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

import java.util.List;
import java.util.Map;

import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getListOfMaps;
import static com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor.getValue;

/**
 * Handles a successful response after fetching categories
 */
class CategoryResponseHandler implements Callback {
    final CategoryRetrieveCallback parent;

    CategoryResponseHandler(CategoryRetrieveCallback parent) {
        this.parent = parent;
    }

    public void handleSuccess(ApiRequest request, ApiResponse response) {
        // Extract list of categories
        List<Map<String,Object>> categories = getListOfMaps(response.values, "value");
        // A missing or non-list "value" fails the sync with the raw value in the message, and no
        // database work is done.
        if (categories == null) {
            parent.owner.failWithMessage("Expecting an array of categories, instead of: " + getValue(response.values, "value"));
            return;
        }

        // The database writes run through CategoryUpdateTransaction, which later reports success
        // on the owner.
        KioskCore.getInstance().runOnBackgroundRealm(new CategoryUpdateTransaction(this, categories));
    }

    public void handleFailure(ApiRequest request, RequestError error) {
        parent.owner.fail(error);
    }

    // Interface delegation

    @Override
    public void onFailure(Task task, RequestError error) {
        // The task is cast to ApiRequest and the result to ApiResponse, so this handler must be
        // attached only to an ApiRequest.
        handleFailure((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        handleSuccess((ApiRequest) task, (ApiResponse) result);
    }
}
