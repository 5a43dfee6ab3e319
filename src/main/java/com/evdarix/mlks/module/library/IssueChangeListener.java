/*
 * Refreshes the whole grid and the empty-message state whenever the observed Realm results change,
 * and does nothing while the fragment has no view.
 */
package com.evdarix.mlks.module.library;

import io.realm.RealmChangeListener;

class IssueChangeListener implements RealmChangeListener {

    final IssueListFragment fragment;

    IssueChangeListener(IssueListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChange(Object element) {
        if (fragment.recyclerView != null) {
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
            fragment.updateEmptyState();
        }
    }

}
