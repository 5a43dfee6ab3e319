/*
 * Callback that receives a Realm; which realm it gets depends on the worker that runs it.
 */
package com.evdarix.lib.mlkc.core;

import io.realm.Realm;

public interface RealmTask {

    void run(Realm realm);
}
