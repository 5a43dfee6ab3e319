/*
 * Sets the grid's column count from the measured width each time that width changes, then scrolls
 * back to the fragment's saved first-visible position.
 */
package com.evdarix.mlks.module.library;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdarix.mlks.kiosk.AppController;

class IssueRecyclerView extends RecyclerView {

    final IssueListFragment fragment;

    final GridLayoutManager layoutManager;

    IssueRecyclerView(IssueListFragment fragment, Context context, GridLayoutManager layoutManager) {
        super(context);
        this.fragment = fragment;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {

        int width = View.MeasureSpec.getSize(widthSpec);

        // Recompute the column count whenever the available width changes
        if (width != fragment.lastWidth) {
            // The fragment resets lastWidth to -1 for each new view, so the first measure after a
            // rebuild always recomputes.
            fragment.lastWidth = width;
            // Example: 1080 px over a 300 px cell gives 3.6, floored to 3 columns; a width
            // narrower than one cell floors to 0 and is clamped to 1.
            int nbColumn = (int) Math.floor((fragment.lastWidth * 1.0f / AppController.getSettings().getIssueCellWidth()));
            layoutManager.setSpanCount((nbColumn < 1) ? 1 : nbColumn);
            layoutManager.scrollToPosition(fragment.scrollPosition);
        }

        super.onMeasure(widthSpec, heightSpec);
    }

}
