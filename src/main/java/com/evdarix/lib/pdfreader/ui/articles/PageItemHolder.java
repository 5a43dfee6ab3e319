/*
 * Wraps a page-header view so the adapter can reach it as a PageItemView without casting.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.support.v7.widget.RecyclerView;

class PageItemHolder
extends RecyclerView.ViewHolder
{
    PageItemView itemView;

    public PageItemHolder(PageItemView itemView)
    {
        super(itemView);
        this.itemView = itemView;
    }
}
