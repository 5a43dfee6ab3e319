/*
 * Posted by runSoonOnMain to the main worker, where it calls start on the wrapped task.
 */
package com.evdarix.lib.mlkc.core;

import com.evdarix.lib.mlkc.task.Task;

class FlushTask implements Runnable {

    final CoreController owner;
    final Task task;

    FlushTask(CoreController owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.start();
    }
}
