/*
 * Wraps a TitleItemView as a RecyclerView view holder and exposes it with its own type, so
 * TitlesAdapter can bind a title to it without casting itemView.
 */
package com.evdarix.mlks.module.kiosk.catalog.row;

import android.support.v7.widget.RecyclerView;

public class TitleItemHolder extends RecyclerView.ViewHolder {

    private final TitleItemView titleItemView;

    public TitleItemHolder(TitleItemView titleItemView) {
        super(titleItemView);
        this.titleItemView = titleItemView;
    }

    public TitleItemView getTitleItemView() {
        return titleItemView;
    }

}
