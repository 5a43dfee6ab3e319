/*
 * Handles the member fetch response: it reads the "value" map, requires a non-empty mid in it,
 * then runs MemberLoginCallback on the background Realm with that mid and the whole map. Request
 * errors and a missing mid go to fail or failWithMessage on the object two owner links up. The
 * Callback overrides only cast the task and result, then delegate.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.api.ApiRequest;
import com.evdarix.lib.mlkc.api.ApiResponse;
import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.utilities.backup.NestedMapAccessor;

import java.util.Map;

/**
 * Response callback that validates the returned mid and submits the save step.
 */
class MemberFetchResponseHandler implements Callback {

    final MemberAuthTransaction owner;

    MemberFetchResponseHandler(MemberAuthTransaction owner) {
        this.owner = owner;
    }

    public void onMemberResponse(ApiRequest request, ApiResponse response) {
        Map<String, Object> memberValues = NestedMapAccessor.getMap(response.values, "value");

        String mid = NestedMapAccessor.getNonEmptyString(memberValues, "mid");
        // An absent or empty mid stops the chain here with a message that quotes the raw value,
        // and nothing is saved.
        if (mid == null) {
            this.owner.owner.failWithMessage(NestedMapAccessor.getValue(memberValues, "mid") + " is not a valid mid");
            return;
        }

        KioskCore.getInstance().runOnBackgroundRealm(new MemberLoginCallback(this, mid, memberValues));
    }

    public void onMemberError(ApiRequest request, RequestError error) {
        this.owner.owner.fail(error);
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        onMemberError((ApiRequest) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        onMemberResponse((ApiRequest) task, (ApiResponse) result);
    }
}
