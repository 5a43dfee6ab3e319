/*
 * Runs a member rights sync in the same shape as the issue sync. execute posts a start notice to
 * the main handler, then hands RightsFetcher to the background Realm to build and enqueue the
 * right retrieve request. The task's result type is RightsSavedEvent, and onFinished picks the
 * failure or success notifier from getFailure().
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.List;

public class MemberRightsSyncTask extends Task<MemberRightsSyncTask, RightsSavedEvent> {

    static final String TAG = MemberRightsSyncTask.class.getSimpleName();

    public MemberRightsSyncTask() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {
        List<Listener> listeners = KioskCore.getListeners();
        // Posting is skipped when no listener is registered, so no notifier runs on the main
        // thread in that case.
        if (listeners.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new RightsStartNotifier(this, listeners, this));
        }
        KioskCore.getInstance().runOnBackgroundRealm(new RightsFetcher(this));
    }

    @Override
    protected void onFinished() {
        if (getFailure() != null) {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new RightsFirstNotifier(this, listeners, this));
            }
        } else {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new RightsSecondNotifier(this, listeners, this));
            }
        }
    }
}
