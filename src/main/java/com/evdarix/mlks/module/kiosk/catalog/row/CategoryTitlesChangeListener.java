/*
 * Realm change listener for a category row's title results: any change notifies the row's adapter,
 * which then re-reads count and items from the owner.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import io.realm.RealmChangeListener;

class CategoryTitlesChangeListener implements RealmChangeListener {

    final CategoryTitlesView owner;

    CategoryTitlesChangeListener(CategoryTitlesView owner) {
        this.owner = owner;
    }

    @Override
    public void onChange(Object o) {
        if(this.owner.recyclerView != null) {
            this.owner.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

}
