/*
 * Receives Picasso's result for one page's thumbnail on behalf of one ThumbnailView, and drops
 * results once that view has moved to another page.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.evdarix.lib.pdfreader.model.material.Page;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ThumbnailTarget implements Target
{

	final ThumbnailView view;
	final Page page;

	ThumbnailTarget(ThumbnailView view, Page page)
	{
		this.view = view;
		this.page = page;
	}

	@Override
	public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from)
	{
		if(view.page == page)
		{
			view.pageImage.setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
		}
	}

	@Override
	public void onBitmapFailed(Drawable errorDrawable)
	{
		if(view.page == page)
		{
			// Post-decrement: starting from 3, retries run while the count is 3, 2 and 1, so the
			// fourth failure stops. Each retry waits 1000 ms on the main thread.
			if(view.retriesLeft-- > 0)
			{
				view.owner.reader.collectMemory();

				// Try to load image again
				new Handler(Looper.getMainLooper()).postDelayed(new RetryLoadRunnable(this), 1000);
			}
		}
	}

	@Override
	public void onPrepareLoad(Drawable placeHolderDrawable)
	{
	}
}
