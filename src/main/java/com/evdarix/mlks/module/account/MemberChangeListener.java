/*
 * Forwards every Realm change on the host's member query to updateContent, which picks the login
 * view or the account view again.
 */
package com.evdarix.mlks.module.account;

import io.realm.RealmChangeListener;

class MemberChangeListener implements RealmChangeListener {

    final AccountHostFragment host;

    MemberChangeListener(AccountHostFragment host) {
        this.host = host;
    }

    @Override
    public void onChange(Object c) {
        host.updateContent();
    }

}
