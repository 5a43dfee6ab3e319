/*
 * Runs on every change to the fragment's titles: refreshes the pager when a view exists, then
 * re-evaluates tab visibility and the empty overlay.
 */
package com.evdarix.mlks.module.kiosk.pager;

import io.realm.RealmChangeListener;

class KioskTitlesChangeListener implements RealmChangeListener {

    final KioskFragment owner;

    KioskTitlesChangeListener(KioskFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(Object o) {
        if(this.owner.viewPager != null) {
            this.owner.viewPager.getAdapter().notifyDataSetChanged();
        }
        owner.updateTabVisibility();
        owner.updateEmptyView();
    }

}
