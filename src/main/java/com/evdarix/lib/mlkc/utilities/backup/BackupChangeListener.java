/*
 * Realm change listener that only raises dataChanged on its callback's manager, marking the backup
 * as due.
 */
package com.evdarix.lib.mlkc.utilities.backup;

import io.realm.RealmChangeListener;

class BackupChangeListener implements RealmChangeListener {

    final RealmStartCallback callback;

    BackupChangeListener(RealmStartCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onChange(Object element) {
        callback.manager.dataChanged = true;
    }
}
