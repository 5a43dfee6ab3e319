package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.task.Callback;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;

/**
 * Completes the member sign-out once the rights refresh operation has finished.
 */
class DeauthCallback implements Callback {
    final MemberDeauthTransaction logoutTask;

    DeauthCallback(MemberDeauthTransaction task) {
        this.logoutTask = task;
    }

    public void handleSuccess(RightsRefreshOperation task, RightsRefreshResult info) {
        logoutTask.parent.succeed(new AuthRequiredEvent());
    }

    /**
     * A failed refresh fails the parent operation instead of asking for authentication, even
     * though the member is already signed out.
     */
    public void handleFailure(RightsRefreshOperation task, RequestError error) {
        logoutTask.parent.failUnknown();
    }

    @Override
    public void onFailure(Task task, RequestError error) {
        // The casts require a RightsRefreshOperation and a RightsRefreshResult; any other type
        // throws ClassCastException.
        handleFailure((RightsRefreshOperation) task, error);
    }

    @Override
    public void onSuccess(Task task, Object result) {
        handleSuccess((RightsRefreshOperation) task, (RightsRefreshResult) result);
    }
}
