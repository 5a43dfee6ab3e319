package com.evdarix.lib.mlkc.utilities.billing.manager;

class RetryPurchaseLaunchTask implements Runnable {

    final PurchaseLaunchTask task;

    RetryPurchaseLaunchTask(PurchaseLaunchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Reposts through launchPurchaseFlow so the busy check runs again.
        task.manager.launchPurchaseFlow(task.activity, task.sku, task.itemType, task.oldSkus, task.requestCode, task.listener, task.extraData);
    }
}
