/*
 * Runnable that Task.start posts to the main worker to call execute.
 */
package com.evdarix.lib.mlkc.task;

class MainExecutor implements Runnable {
    final Task task;

    MainExecutor(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.execute();
    }
}
