/*
 * Reacts to a purchases-updated broadcast by making the manager, reached through the setup
 * listener, re-query inventory with a listener that ignores the result.
 */
package com.evdarix.lib.mlkc.utilities.billing.manager;

import com.evdarix.lib.mlkc.utilities.cache.BroadcastListener;

class BroadcastListenerImpl implements BroadcastListener {

    final SetupFinishedListener setupListener;

    BroadcastListenerImpl(SetupFinishedListener setupListener) {
        this.setupListener = setupListener;
    }

    @Override
    public void onPurchasesUpdated() {
        setupListener.manager.queryInventory();
    }
}
