/*
 * Handles the reply to the catalog retrieve request for a CatalogTask. An error fails the task
 * directly. A reply whose value holds a list of title maps is handed to a CatalogSaveTransaction
 * on the background realm, and any other reply fails the task with a message quoting the received
 * value.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import java.util.Date;
import java.util.List;
import java.util.Map;

class CatalogResponseListener implements Callback {
    final CatalogTask owner;

    CatalogResponseListener(CatalogTask owner) {
        this.owner = owner;
    }

    public void handleError(ApiRequest request, RequestError error) {
        owner.fail(error);
    }

    public void handleTitles(ApiRequest request, ApiResponse response) {
        List<Map<String, Object>> titles = NestedMapAccessor.getListOfMaps(response.values, "value");

        if (titles == null) {
            owner.failWithMessage("Expecting an array of titles, instead of: " + NestedMapAccessor.getValue(response.values, "value"));
        } else {
            // The time is taken before the realm job is queued, so the duration logged after the
            // commit also includes any wait for the background realm.
            long startTime = new Date().getTime();
            KioskCore.getInstance().runOnBackgroundRealm(new CatalogSaveTransaction(this, titles, startTime));
        }

    }

    @Override
    public void onFailure(Task task, RequestError error) {
        handleError((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object value) {
        handleTitles((ApiRequest) task, (ApiResponse) value);
    }
}
