/*
 * Wraps a chapter row view so the adapter and PageListView can reach it directly.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.support.v7.widget.RecyclerView;

class PageRowHolder
extends RecyclerView.ViewHolder
{
    PageRowView rowView;

    public PageRowHolder(PageRowView itemView)
    {
        super(itemView);
        this.rowView = itemView;
    }
}
