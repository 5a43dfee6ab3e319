/*
 * Runnable that initialize() posts, so that startSetup creates and starts the billing helper on
 * the main looper.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

class StartSetupTask implements Runnable {

    final BillingBroadcastReceiver manager;

    StartSetupTask(BillingBroadcastReceiver manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.startSetup();
    }
}
