/*
 * Feeds a category row's RecyclerView from its owner's lazily queried titles: count and items both
 * come from getTitles, so a notify after setCategory reads the new query. Each new cell gets a
 * click listener; binding only sets title and category.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdarix.mlks.kiosk.AppController;

class TitlesAdapter extends RecyclerView.Adapter {

    final CategoryTitlesView owner;

    TitlesAdapter(CategoryTitlesView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        return this.owner.getTitles().size();
    }

    /**
     * The cast holds because onCreateViewHolder only builds TitleItemHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
        ((TitleItemHolder) itemHolder).getTitleItemView().setTitle(this.owner.getTitles().get(position));
        ((TitleItemHolder) itemHolder).getTitleItemView().setCategory(this.owner.category);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleItemView titleItemView = new TitleItemView(this.owner.getContext());
        // Cells take their width from getTitleCellWidth() and the row's full height.
        titleItemView.setLayoutParams(new ViewGroup.LayoutParams(AppController.getSettings().getTitleCellWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        titleItemView.setOnClickListener(new TitleClickListener(this, titleItemView));
        return new TitleItemHolder(titleItemView);
    }
}
