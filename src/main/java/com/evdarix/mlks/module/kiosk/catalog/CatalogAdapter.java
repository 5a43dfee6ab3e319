/*
 * Adapts the catalog fragment's category list to a recycler, with an optional header row in front
 * when the theme supplies a header view. Every position lookup checks getHeaderView, so the
 * header's presence shifts category indices by one.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evdarix.lib.mlkc.model.KCCategory;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.module.kiosk.catalog.row.CategoryHolder;
import com.evdarix.mlks.module.kiosk.catalog.row.CategoryTitlesView;

class CatalogAdapter extends RecyclerView.Adapter {
    final CatalogFragment fragment;

    CatalogAdapter(CatalogFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public int getItemCount() {
        // With a header and five categories the count is six.
        return this.fragment.getHeaderView() != null ? this.fragment.categories.size() + 1 : this.fragment.categories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryHolder) {
            // With a header, position 3 maps to category index 2; the row colour is chosen by the
            // unshifted position.
            int zIndex = this.fragment.getHeaderView() != null ? position - 1 : position;
            KCCategory category = this.fragment.categories.get(zIndex);

            ((CategoryHolder) holder).getCategoryView().setCategory(category);
            ((CategoryHolder) holder).getCategoryView().setBackgroundColor(AppController.getSettings().getRowColor(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0: header, 1: category row
        int viewType = 1;
        if (position == 0 && this.fragment.getHeaderView() != null) viewType = 0;

        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == 0) {
            // The header is a single view instance held by the fragment, sized here to the theme's
            // catalog header height.
            View header = this.fragment.getHeaderView();
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppController.getSettings().getCatalogHeaderHeight()));
            holder = new HeaderHolder(header);
        } else {
            CategoryTitlesView categoryTitlesView = new CategoryTitlesView(this.fragment.getContext());
            // Category rows span the full width at the theme's fixed row height.
            categoryTitlesView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppController.getSettings().getCategoryRowHeight()));
            holder = new CategoryHolder(categoryTitlesView);
        }

        return holder;
    }
}
