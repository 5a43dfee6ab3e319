/*
 * Raises every flag and builds a refresh; initialize posts it to the main worker only after
 * recreating the database.
 */
package com.evdarix.lib.mlkc.core;

class DeferredInit implements Runnable {

    final CoreController owner;

    DeferredInit(CoreController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.markAllRequired();
        owner.buildRefresh();
    }
}
