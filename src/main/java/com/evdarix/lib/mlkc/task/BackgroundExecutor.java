/*
 * Runnable that Task.start posts to the background worker to run execute.
 */
package com.evdarix.lib.mlkc.task;

class BackgroundExecutor implements Runnable {
    final Task task;

    BackgroundExecutor(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
