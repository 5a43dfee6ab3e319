/*
 * Feeds the thumbnail strip's RecyclerView. It shows every document page except index 0 and binds
 * row p to page p + 1. Each ThumbnailView it creates is also added to the owner's items list.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * Implements RecyclerView.Adapter for thumbnail list.
 */
class ThumbnailAdapter extends RecyclerView.Adapter
{

	final ThumbnailStrip owner;

	ThumbnailAdapter(ThumbnailStrip owner)
	{
		this.owner = owner;
	}

	@Override
	public int getItemCount()
	{
		// The first entry of the page list is not shown
		return owner.reader.getDocument().getPages().length - 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		ThumbnailViewHolder holder = (ThumbnailViewHolder) viewHolder;

		holder.thumbnail.setPage(owner.reader.getDocument().getPage(position + 1));
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
	{
		ThumbnailViewHolder holder = new ThumbnailViewHolder(new ThumbnailView(owner, owner.getContext()));

		// The owner keeps every holder created here in items, not only those currently bound.
		owner.items.add(holder);

		return holder;
	}

}
