/*
 * Runnable that ConsumablesSyncTask posts to the main worker when execution begins. It calls
 * onConsumablesStarted(task) on each listener implementing ConsumableSyncListener and ignores all
 * other listeners.
 */
package com.evdarix.lib.mlkc.sync;

import java.util.List;

class ConsumablesStartedNotifier implements Runnable {

    final ConsumablesSyncTask owner;
    final List listeners;
    final ConsumablesSyncTask task;

    ConsumablesStartedNotifier(ConsumablesSyncTask owner, List listeners, ConsumablesSyncTask task) {
        this.owner = owner;
        this.listeners = listeners;
        this.task = task;
    }

    @Override
    public void run() {
        // The list is the one captured when the runnable was posted.
        for (Object observer : listeners) {
            if (observer instanceof ConsumableSyncListener) {
                ((ConsumableSyncListener) observer).onConsumablesStarted(task);
            }
        }
    }

}
