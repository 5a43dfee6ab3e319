/*
 * Hands the controller's main realm, read when run, to a RealmTask; runOnMainRealm posts it to the
 * main worker.
 */
package com.evdarix.lib.mlkc.core;

class MainRealmTask implements Runnable {

    final CoreController owner;
    final RealmTask callback;

    MainRealmTask(CoreController owner, RealmTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run(owner.mainRealm);
    }
}
