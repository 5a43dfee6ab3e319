/*
 * Runs the sales fetch as a background task. execute posts a start notice to listeners, then
 * SalesFetchTransaction sends the request, SalesResponseHandler checks the reply, and
 * SalesSaveTransaction stores it and calls succeed. setMid must be called first, because the
 * request is refused without a member mid.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.List;

public final class SalesFetchOperation extends Task<SalesFetchOperation, SalesSavedEvent> {

    static final String TAG = SalesFetchOperation.class.getSimpleName();

    String mid;

    public SalesFetchOperation() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {
        List<Listener> listeners = KioskCore.getListeners();
        if (listeners.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new SalesStartNotifier(this, listeners));
        }

        KioskCore.getInstance().runOnBackgroundRealm(new SalesFetchTransaction(this));
    }

    @Override
    protected void onFinished() {
        // Listeners are read once: with none registered nothing is posted, otherwise the failure
        // state picks the complete notifier or the failed notifier.
        List<Listener> listeners = KioskCore.getListeners();
        if (listeners.size() > 0) {
            if (this.getFailure() == null) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new SalesCompleteNotifier(this, listeners));
            } else {
                KioskCore.getInstance().getMainWorker().getHandler().post(new SalesFailureNotifier(this, listeners));
            }
        }
    }

    public void setMid(String mid) {
        this.mid = mid;
    }
}
