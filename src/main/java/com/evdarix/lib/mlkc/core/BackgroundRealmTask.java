/*
 * Hands the controller's background realm, read when run, to a RealmTask; runOnBackgroundRealm
 * posts it to the background worker.
 */
package com.evdarix.lib.mlkc.core;

class BackgroundRealmTask implements Runnable {

    final CoreController owner;
    final RealmTask callback;

    BackgroundRealmTask(CoreController owner, RealmTask callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run(owner.backgroundRealm);
    }
}
