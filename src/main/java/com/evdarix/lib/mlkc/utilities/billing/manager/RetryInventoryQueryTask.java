/*
 * Delayed retry that posts the same sku list and listener through queryInventoryAsync, which
 * repeats the busy check.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

class RetryInventoryQueryTask implements Runnable {

    final InventoryQueryTask task;

    RetryInventoryQueryTask(InventoryQueryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.manager.queryInventoryAsync(task.items, task.listener);
    }
}
