/*
 * Runnable that onSetupSuccess posts to the main looper. It sends onInitialized with the message
 * in a one-entry map, but only when a listener is set.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import java.util.Collections;

class SuccessNotifier implements Runnable {

    final BillingBroadcastReceiver manager;
    final String message;

    SuccessNotifier(BillingBroadcastReceiver manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onInitialized(Collections.singletonMap("message", (Object) message));
        }
    }
}
