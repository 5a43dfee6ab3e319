/*
 * Opens the background realm from the controller's configuration and stores it in the controller;
 * initialize posts it to the background worker.
 */
package com.evdarix.lib.mlkc.core;

import io.realm.Realm;

class BackgroundRealmInit implements Runnable {

    final CoreController owner;

    BackgroundRealmInit(CoreController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.backgroundRealm = Realm.getInstance(owner.realmConfiguration);
    }
}
