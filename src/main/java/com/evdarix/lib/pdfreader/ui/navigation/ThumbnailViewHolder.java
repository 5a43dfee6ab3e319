/*
 * Wraps one ThumbnailView as a RecyclerView row, keeping a typed reference for binding.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.support.v7.widget.RecyclerView;

class ThumbnailViewHolder extends RecyclerView.ViewHolder
{

	ThumbnailView thumbnail;

	public ThumbnailViewHolder(ThumbnailView itemView)
	{
		super(itemView);
		this.thumbnail = itemView;
	}

}
