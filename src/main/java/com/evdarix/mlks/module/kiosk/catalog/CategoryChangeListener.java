/*
 * Refreshes the whole category grid when the title query changes, and does nothing while the
 * fragment has no view.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import io.realm.RealmChangeListener;

class CategoryChangeListener implements RealmChangeListener {
    final CategoryFragment fragment;

    CategoryChangeListener(CategoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange(Object element) {
        if (this.fragment.recyclerView != null) this.fragment.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
