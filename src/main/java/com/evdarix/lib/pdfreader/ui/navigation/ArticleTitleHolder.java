/*
 * Keeps a typed reference to its title item, so the adapter and bar can reach it without casting.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.support.v7.widget.RecyclerView;

class ArticleTitleHolder extends RecyclerView.ViewHolder {
    ArticleTitleItem titleItem;

    public ArticleTitleHolder(ArticleTitleItem itemView) {
        super(itemView);
        titleItem = itemView;
    }
}
