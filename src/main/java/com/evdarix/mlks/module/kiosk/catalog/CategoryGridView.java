/*
 * A recycler that sets its grid span count from its measured width, and recomputes it only when
 * the width or height changes.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.evdarix.mlks.ui.BaseTheme;

class CategoryGridView extends RecyclerView {
    final CategoryFragment fragment;
    final BaseTheme theme;
    private int lastWidth = -1;
    private int lastHeight = -1;

    CategoryGridView(CategoryFragment fragment, Context context, BaseTheme theme) {
        super(context);

        this.fragment = fragment;
        this.theme = theme;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (width != this.lastWidth || height != this.lastHeight) {
            this.lastWidth = width;
            this.lastHeight = height;
            // One column per cover width, never fewer than one: a width of 1080 with covers 300
            // wide gives 3 columns, and a width of 200 gives 1.
            int span = (int) Math.floor(this.lastWidth / this.theme.getCoverWidth());
            if (span < 1) span = 1;
            ((GridLayoutManager) this.fragment.recyclerView.getLayoutManager()).setSpanCount(span);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
