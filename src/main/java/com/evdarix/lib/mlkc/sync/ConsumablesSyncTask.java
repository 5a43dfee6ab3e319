/*
 * Entry point of the consumables sync, which runs in background thread mode. execute announces the
 * start to listeners, then starts a chain on the background Realm: retrieve transaction, request
 * callback, save transaction. That chain ends by calling succeed or fail on this task. onFinished
 * then picks the succeeded or failed notifier according to getFailure().
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.List;

/**
 * Task that fetches and updates consumables.
 */
public class ConsumablesSyncTask extends Task<ConsumablesSyncTask, ConsumablesChangedEvent> {

    /**
     * Used as the log tag by ConsumableSaveTransaction.
     */
    static final String TAG = ConsumablesSyncTask.class.getSimpleName();

    public ConsumablesSyncTask() {
        super(ThreadMode.BACKGROUND);
    }

    @Override
    protected void execute() {
        List<Listener> listeners = KioskCore.getListeners();
        // The size check avoids posting a runnable when nobody listens.
        if (listeners.size() > 0) {
            KioskCore.getInstance().getMainWorker().getHandler().post(new ConsumablesStartedNotifier(this, listeners, this));
        }
        // The started notification is only posted here, so it may run on the main worker after the
        // retrieve work has begun.
        KioskCore.getInstance().runOnBackgroundRealm(new ConsumableRetrieveTransaction(this));
    }

    @Override
    protected void onFinished() {
        // A null failure means the chain reached succeed.
        if (getFailure() == null) {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new ConsumablesSucceededNotifier(this, listeners, this));
            }
        } else {
            List<Listener> listeners = KioskCore.getListeners();
            if (listeners.size() > 0) {
                KioskCore.getInstance().getMainWorker().getHandler().post(new ConsumablesFailedNotifier(this, listeners, this));
            }
        }
    }

}
