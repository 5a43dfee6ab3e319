/*
 * Sets the grid's column count from the measured width each time the measured size changes, then
 * restores the scroll position the fragment saved. It writes the last seen width and height back
 * into the fragment, which resets them to -1 whenever it builds a new view.
 */
package com.evdarix.mlks.module.kiosk.issuegrid;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdarix.mlks.kiosk.AppController;

class IssueRecyclerView extends RecyclerView {
    final IssueGridFragment fragment;
    final GridLayoutManager layoutManager;

    IssueRecyclerView(IssueGridFragment issueGridFragment, Context context, GridLayoutManager gridLayoutManager) {
        super(context);
        fragment = issueGridFragment;
        layoutManager = gridLayoutManager;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int size2 = MeasureSpec.getSize(heightMeasureSpec);
        // Recompute the column count only when the available size changes
        if (!(size == fragment.lastWidth && size2 == fragment.lastHeight)) {
            fragment.lastWidth = size;
            fragment.lastHeight = size2;
            // Columns are floor(width / cell width): 1000 px with 300 px cells gives 3, and 200 px
            // gives 0, which is raised to 1 below so the grid has at least one column.
            int floor = (int) Math.floor(((float) fragment.lastWidth) / ((float) AppController.getSettings().getIssueCellWidth()));
            if (floor < 1) {
                floor = 1;
            }
            layoutManager.setSpanCount(floor);
            layoutManager.scrollToPosition(fragment.scrollPosition);
        }
        // Always called, whether or not the size changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
