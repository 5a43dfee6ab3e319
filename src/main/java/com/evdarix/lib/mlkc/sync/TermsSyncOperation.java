/*
 * Synchronises terms as a background task. execute posts a start notice and runs
 * TermsFetchCallback on the background database, which requests the terms. TermsResponseHandler
 * and TermsSaveTransaction then store them and either succeed or fail this task. onFinished posts
 * TermsCompleteNotifier or TermsErrorNotifier to the main worker, and only when listeners exist.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TermsSyncOperation extends Task<TermsSyncOperation, TermsSyncResult> {

    static final String TAG = FetchRemoteIssuesTask.class.getSimpleName();

    public TermsSyncOperation() {
        super(ThreadMode.BACKGROUND);
    }

    /**
     * Product identifiers from the latest fetch; null until TermsFetchCallback replaces it with an
     * empty set.
     */
    Set<String> mids;

    @Override
    protected void execute() {
        List<Listener> ls = KioskCore.getListeners();
        if (ls.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new TermsStartNotifier(this, ls));
        }
        KioskCore.getInstance().runOnBackgroundRealm(new TermsFetchCallback(this));
    }

    /**
     * Hands a copy of mids to a FetchProductPricesTask queued on the main worker, so later changes
     * to the set do not reach that task.
     */
    final void allocateId() {
        FetchProductPricesTask localTask = new FetchProductPricesTask();
        localTask.setProductIdentifiers(new HashSet<String>(this.mids));
        KioskCore.getInstance().runSoonOnMain(localTask);
    }

    @Override
    protected void onFinished() {
        if (getFailure() == null) {
            List<Listener> ls = KioskCore.getListeners();
            if (ls.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new TermsCompleteNotifier(this, ls, this));
            }
        } else {
            List<Listener> ls = KioskCore.getListeners();
            if (ls.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new TermsErrorNotifier(this, ls, this));
            }
        }
    }
}
