/*
 * Listens for changes to the host's category query, re-runs the host's child selection and stores
 * whether a child was replaced.
 */
package com.evdarix.mlks.module.kiosk;

import io.realm.RealmChangeListener;

class HostRefreshListener implements RealmChangeListener {
    final KioskHostFragment host;

    HostRefreshListener(KioskHostFragment host) {
        this.host = host;
    }

    @Override
    public void onChange(Object element) {
        this.host.fragmentLoaded = this.host.updateFragment();
    }
}
