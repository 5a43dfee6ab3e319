// Stand-in for the Play in-app billing v3 helper's broadcast receiver (the IabBroadcastReceiver
// style): outside code, written from its callers in utilities.billing.manager.
package com.evdarix.lib.mlkc.utilities.billing.backend.manager.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evdarix.lib.mlkc.utilities.cache.BroadcastListener;

/**
 * Receives the store's "purchases updated" broadcast (the action it is registered for) and tells
 * the listener.
 */
public class PurchaseReceiver extends BroadcastReceiver {

    private final BroadcastListener listener;

    public PurchaseReceiver(BroadcastListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onPurchasesUpdated();
    }
}
