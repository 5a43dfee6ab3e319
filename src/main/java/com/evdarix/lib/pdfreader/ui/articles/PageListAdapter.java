/*
 * Feeds PageListView's entries to the RecyclerView. Each entry's type is used as the view type:
 * type 0 gets a PageItemView header and any other type gets a PageRowView chapter row. Every row
 * holder it creates is recorded in the list's rowHolders, so the list can refresh row highlights
 * later.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Adapter providing the page entries (per entry either a page header or a chapter) to the {@link PageListView}.
 */
class PageListAdapter
extends RecyclerView.Adapter
{
    final PageListView pageList;

    PageListAdapter(PageListView pageList)
    {
        this.pageList = pageList;
    }

    @Override
    public int getItemCount()
    {
        return this.pageList.entries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // Header holders are created only for view type 0, so every other holder is a
        // PageRowHolder.
        if (holder instanceof PageItemHolder) {
            ((PageItemHolder) holder).itemView.bindEntry(this.pageList.entries.get(position));
        }
		else {
			((PageRowHolder) holder).rowView.bindEntry(this.pageList.entries.get(position));
		}
    }

    @Override
    public int getItemViewType(int position)
    {
        return this.pageList.entries.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == 0) {
            return new PageItemHolder(new PageItemView(this.pageList, this.pageList.getContext()));
        }

		PageRowHolder holder = new PageRowHolder(new PageRowView(this.pageList, this.pageList.getContext()));
		// Registered so that PageListView can call updateHighlight on every row created so far.
		this.pageList.rowHolders.add(holder);
		return holder;
    }
}
