/*
 * Wraps a CategoryTitlesView as a RecyclerView view holder and keeps a typed reference to it, so
 * binding code can reach the row without casting itemView.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.support.v7.widget.RecyclerView;

public class CategoryHolder extends RecyclerView.ViewHolder {

    private final CategoryTitlesView categoryView;

    public CategoryHolder(CategoryTitlesView categoryView) {
        super(categoryView);
        this.categoryView = categoryView;
    }

    public CategoryTitlesView getCategoryView() {
        return categoryView;
    }

}
