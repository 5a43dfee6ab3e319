/*
 * Background task for member authentication that brackets its work with listener notices. execute
 * posts a sync-started notice to the main thread and hands the work, with the task itself, to
 * MemberAuthTransaction on the background realm. onFinished runs after the task succeeds or fails
 * and posts a steps-done notice on failure or a session notice on success. Login, password, params
 * and the deferred flag are plain fields set before start.
 */
package com.evdarix.lib.mlkc.sync;

import android.os.Handler;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.RequestError;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.List;
import java.util.Map;

public class MemberAuthenticateTask extends Task<MemberAuthenticateTask, SyncResult> {

    static final String tag = MemberAuthenticateTask.class.getSimpleName();

    Map<String, Object> params;
    private boolean deferred;

    String login;
    String password;

    public MemberAuthenticateTask() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {
        List<Listener> listeners = KioskCore.getListeners();
        // Notices are posted only when at least one listener is registered, so an empty list skips
        // the main-thread hop.
        if (listeners.size() > 0) {
            Handler handler = KioskCore.getInstance().getMainWorker().getHandler();
            handler.post(new SyncStartedNotifier(this, listeners, this));
        }
        KioskCore.getInstance().runOnBackgroundRealm(new MemberAuthTransaction(this));
    }//execute

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    @Override
    protected void onFinished() {
        RequestError error = getFailure();
        // fail stores the error before finish schedules onFinished, so a non-null value here marks
        // a failed task.
        if (error != null) {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                Handler handler = KioskCore.getInstance().getMainWorker().getHandler();
                handler.post(new NotifyStepsDone(this, listeners, this));
            }
        } else {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                Handler handler = KioskCore.getInstance().getMainWorker().getHandler();
                handler.post(new SessionListenerNotifier(this, listeners, this));
            }
        }
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isDeferred() {
        return deferred;
    }
}
