/*
 * Handles the sale retrieve response: a "value" that is a list of maps goes to
 * SalesSaveTransaction on the background Realm. Anything else, or a request error, fails the
 * SalesFetchOperation two owner links up. The Callback overrides cast the task to ApiRequest and
 * the result to ApiResponse, then delegate to the sales-specific methods.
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
import java.util.Locale;
import java.util.Map;

/**
 * Final step of sales fetching, parses the response and submits the save task.
 */
class SalesResponseHandler implements Callback {

    final SalesFetchTransaction owner;

    SalesResponseHandler(SalesFetchTransaction owner) {
        this.owner = owner;
    }

    public void onSalesResponse(ApiRequest request, ApiResponse response) {
        List<Map<String, Object>> sales = NestedMapAccessor.getListOfMaps(response.values, "value");
        if (sales == null) {
            // A null Locale makes String.format apply no localization; the message quotes the raw
            // value received.
            this.owner.owner.failWithMessage(String.format((Locale) null, "Expecting an array of sales instead of : %s", NestedMapAccessor.getValue(response.values, "value")));
            return;
        }

        KioskCore.getInstance().runOnBackgroundRealm(new SalesSaveTransaction(this, sales));
    }

    public void onSalesError(ApiRequest request, RequestError error) {
        this.owner.owner.fail(error);
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        onSalesError((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        onSalesResponse((ApiRequest) task, (ApiResponse) result);
    }
}
