/*
 * Runnable that Task.finish posts to the main worker to call onFinished.
 */
package com.evdarix.lib.mlkc.task;

class MainCleanup implements Runnable {
    final Task task;

    MainCleanup(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.onFinished();
    }
}
