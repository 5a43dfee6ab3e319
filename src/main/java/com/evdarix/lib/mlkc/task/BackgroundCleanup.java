/*
 * Runnable that calls a task's onFinished when Task.finish posts it to the background worker.
 */
package com.evdarix.lib.mlkc.task;

class BackgroundCleanup implements Runnable {
    final Task task;

    BackgroundCleanup(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onFinished();
    }
}//BackgroundCleanup
