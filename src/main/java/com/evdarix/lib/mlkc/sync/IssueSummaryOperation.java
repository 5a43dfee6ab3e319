/*
 * Runs the issue summary fetch as a background task. execute posts a start notice to listeners on
 * the main handler, then hands off to IssueSummaryTransaction; that step, its request callback and
 * the article save end the task by failing it or by calling succeed. setMid must be called before
 * execution, because the transaction looks the issue up by that value. onFinished posts one
 * notifier, chosen by whether a failure was recorded.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.List;

public class IssueSummaryOperation extends Task<IssueSummaryOperation, TermsSyncStub> {

    static final String TAG = IssueSummaryOperation.class.getSimpleName();

    String mid;

    public IssueSummaryOperation() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {
        List<Listener> listeners = KioskCore.getListeners();
        if (listeners.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new IssueSummaryStartNotifier(this, listeners, this));
        }

        KioskCore.getInstance().runOnBackgroundRealm(new IssueSummaryTransaction(this));
    }

    @Override
    protected void onFinished() {
        if (this.getFailure() != null) {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new IssueCompleteNotifier(this, listeners, this));
            }
        } else {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new TermsSyncNotifier(this, listeners, this));
            }
        }
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
