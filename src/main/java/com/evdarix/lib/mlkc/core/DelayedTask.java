/*
 * Second hop of runDelayed: once the background worker's delay has passed, it passes the task on
 * to the main worker through runSoonOnMain.
 */
package com.evdarix.lib.mlkc.core;

import com.evdarix.lib.mlkc.task.Task;

class DelayedTask implements Runnable {

    final CoreController owner;
    final Task task;

    DelayedTask(CoreController owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        owner.runSoonOnMain(task);
    }
}
