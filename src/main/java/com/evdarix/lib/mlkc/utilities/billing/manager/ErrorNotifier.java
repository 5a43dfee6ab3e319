/*
 * Runnable that onSetupError posts to the main looper. It sends onInitializeFailed with the
 * message in a one-entry map, and sends nothing if no listener is set.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import java.util.Collections;

class ErrorNotifier implements Runnable {

    final BillingBroadcastReceiver manager;
    final String message;

    ErrorNotifier(BillingBroadcastReceiver manager, String message) {
        this.manager = manager;
        this.message = message;
    }

    @Override
    public void run() {
        if (manager.listener != null) {
            manager.listener.onInitializeFailed(Collections.singletonMap("message", (Object) this.message));
        }
    }
}
