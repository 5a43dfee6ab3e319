/*
 * Callback for the term retrieve request. On success, the response's value list goes to
 * TermsSaveTransaction on the background database. A request error, or a value that is not a list
 * of maps, fails the TermsSyncOperation instead.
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

class TermsResponseHandler implements Callback {

    final TermsFetchCallback callback;

    TermsResponseHandler(TermsFetchCallback source) {
        callback = source;
    }

    /**
     * The casts expect the task to be the ApiRequest this handler was attached to and the value to
     * be an ApiResponse.
     */
    public void onFailure(Task task, RequestError error) {
        handleError((ApiRequest)task, error);
    }

    public void onSuccess(Task task, Object val) {
        handleResponse((ApiRequest)task, (ApiResponse)val);
    }

    public void handleResponse(ApiRequest request, ApiResponse response) {

        List<Map<String,Object>> payload = NestedMapAccessor.getListOfMaps(response.values, "value");

        if (payload == null) {
            callback.operation.failWithMessage("Expecting an array of terms, instead of : "+NestedMapAccessor.getValue(response.values, "value"));
            return;
        }

        KioskCore.getInstance().runOnBackgroundRealm(new TermsSaveTransaction(this, payload));
    }

    public void handleError(ApiRequest request, RequestError error) {
        callback.operation.fail(error);
    }

}
