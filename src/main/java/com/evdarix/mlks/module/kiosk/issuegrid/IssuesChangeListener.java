/*
 * Reacts to any change in the fragment's live issue results by refreshing the whole grid, and does
 * nothing while the fragment has no RecyclerView.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import io.realm.RealmChangeListener;

class IssuesChangeListener implements RealmChangeListener {
    final IssueGridFragment fragment;

    IssuesChangeListener(IssueGridFragment issueGridFragment) {
        fragment = issueGridFragment;
    }

    @Override
    public void onChange(Object obj) {
        if (fragment.recyclerView != null) {
            fragment.recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
