/*
 * Receives the result of the issue summary request and either fails the IssueSummaryOperation or
 * passes the rubric list on to ArticlesSaveTransaction on the background Realm. The generic
 * Callback methods cast the task to ApiRequest and the result to ApiResponse, then delegate to the
 * summary-specific methods. The issue field carries the issue found by IssueSummaryTransaction
 * through to the save step.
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

import java.util.List;
import java.util.Map;

/**
 * Callback for the remote summary request, submits the summary saving task.
 */
class IssueSummaryResponseHandler implements Callback {

    final IssueSummaryTransaction owner;
    final KCIssue issue;

    IssueSummaryResponseHandler(IssueSummaryTransaction owner, KCIssue issue) {
        this.owner = owner;
        this.issue = issue;
    }

    public void onSummaryResponse(ApiRequest request, ApiResponse response) {
        List<Map<String, Object>> summaries = NestedMapAccessor.getListOfMaps(response.values, "value");
        // A missing or non-list "value" fails the task with a message that quotes the raw value,
        // and no save is started.
        if (summaries == null) {
            this.owner.owner.failWithMessage("Expecting an array of rubrics, instead of: " + NestedMapAccessor.getValue(response.values, "value"));
            return;
        }

        KioskCore.getInstance().runOnBackgroundRealm(new ArticlesSaveTransaction(this, summaries));
    }

    public void onSummaryError(ApiRequest request, RequestError error) {
        this.owner.owner.fail(error);
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        onSummaryError((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        onSummaryResponse((ApiRequest) task, (ApiResponse) result);
    }
}
