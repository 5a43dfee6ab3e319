/*
 * Delayed retry that posts the same consume again through consumeAsync, which repeats the busy
 * check.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

class RetryConsumeTask implements Runnable {

    final ConsumeLaunchTask task;

    RetryConsumeTask(ConsumeLaunchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.consumeAsync(task.result, task.listener);
    }
}
