/*
 * Logs the member out as a background task. execute announces the start to OperationListener
 * instances through RefreshStartNotifier on the main worker, then runs MemberDeauthTransaction on
 * the background database. onFinished posts an outcome notifier to the main worker when listeners
 * exist.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.List;

public class MemberLogoutTask extends Task<MemberLogoutTask, AuthRequiredEvent> {

    private static final String TAG = MemberLogoutTask.class.getSimpleName();

    String objectId;

    public MemberLogoutTask() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {
        List<Listener> ls = KioskCore.getListeners();
        if (ls.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new RefreshStartNotifier(this, ls, this));
        }
        // Completion is left to MemberDeauthTransaction, which receives this task.
        KioskCore.getInstance().runOnBackgroundRealm(new MemberDeauthTransaction(this));
    }

    @Override
    protected void onFinished() {
        if (getFailure() != null) {
            List<Listener> ls = KioskCore.getListeners();
            if (ls.size() > 0) KioskCore.getInstance().getMainWorker().getHandler().post(new OperationSucceededNotifier(this, ls, this));
        } else {
            List<Listener> ls = KioskCore.getListeners();
            if (ls.size() > 0) KioskCore.getInstance().getMainWorker().getHandler().post(new OperationFailedNotifier(this, ls, this));
        }
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

}
