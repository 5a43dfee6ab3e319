/*
 * Tells the grid how many columns each position occupies: the header type takes every column, and
 * other positions take one.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import android.support.v7.widget.GridLayoutManager;

class IssueSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final IssueGridFragment fragment;
    final GridLayoutManager layoutManager;

    IssueSpanSizeLookup(IssueGridFragment issueGridFragment, GridLayoutManager gridLayoutManager) {
        fragment = issueGridFragment;
        layoutManager = gridLayoutManager;
    }

    @Override
    public int getSpanSize(int i) {
        // The header row spans the whole width
        if (fragment.recyclerView == null || fragment.recyclerView.getAdapter().getItemViewType(i) != 0) {
            // Before the fragment has its RecyclerView, every position, the header included, gets
            // a single column.
            return 1;
        }
        // Reads the current span count, so the header follows column changes made in
        // IssueRecyclerView.onMeasure.
        return layoutManager.getSpanCount();
    }
}
