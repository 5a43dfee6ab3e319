package com.evdarix.lib.mlkc.core;

import com.evdarix.lib.mlkc.model.KCIssue;
import com.evdarix.lib.mlkc.model.KCIssueRelease;
import com.evdarix.lib.mlkc.model.KCProduct;
import com.evdarix.lib.mlkc.model.KCTerm;

import io.realm.RealmChangeListener;

class MainRealmChangeListener implements RealmChangeListener {

    final CoreController owner;

    MainRealmChangeListener(CoreController owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(Object element) {
        // Runs on every main realm change, notifying issue, release, product and term models in
        // this order.
        KCIssue.onMainRealmChange();
        KCIssueRelease.onMainRealmChange();
        KCProduct.onMainRealmChange();
        KCTerm.onMainRealmChange();
    }
}
