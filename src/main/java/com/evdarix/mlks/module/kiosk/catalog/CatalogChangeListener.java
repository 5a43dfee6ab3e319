/*
 * Refreshes the whole catalog recycler when the category query changes, and skips the update while
 * the fragment has no view.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import io.realm.RealmChangeListener;

class CatalogChangeListener implements RealmChangeListener {
    final CatalogFragment fragment;

    CatalogChangeListener(CatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange(Object element) {
        if (this.fragment.recyclerView != null) this.fragment.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
