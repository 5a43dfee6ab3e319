/*
 * Binds the category fragment's titles to grid cells, one TitleItemView per title, each opening
 * its title in a kiosk when tapped.
 */
package com.evdarix.mlks.module.kiosk.catalog;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdarix.mlks.module.kiosk.catalog.row.TitleItemHolder;
import com.evdarix.mlks.module.kiosk.catalog.row.TitleItemView;
import com.evdarix.mlks.ui.BaseTheme;

class CategoryTitlesAdapter extends RecyclerView.Adapter {
    final CategoryFragment fragment;
    final BaseTheme theme;

    CategoryTitlesAdapter(CategoryFragment fragment, BaseTheme theme) {
        super();

        this.fragment = fragment;
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        // Counted from the fragment's query, which the change listener watches.
        return this.fragment.titles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TitleItemView view = ((TitleItemHolder) holder).getTitleItemView();
        // Each cell spans its column at the theme's cover height.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.theme.getCoverHeight()));
        view.setCategory(this.fragment.category);
        view.setTitle(this.fragment.titles.get(position));
        // A new listener is made on each bind; it reads the view's title at click time, so a
        // recycled view opens the title it was bound to last.
        view.setOnClickListener(new TitleClickListener(this, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TitleItemHolder(new TitleItemView(this.fragment.getContext()));
    }
}
