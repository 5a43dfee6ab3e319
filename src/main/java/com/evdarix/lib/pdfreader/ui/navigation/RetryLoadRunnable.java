/*
 * Reloads a page thumbnail after a delay, but only if the target's view still shows the same page.
 * The image goes into the view's current target.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import com.squareup.picasso.Picasso;

import java.io.File;

class RetryLoadRunnable implements Runnable
{

	final ThumbnailTarget target;

	RetryLoadRunnable(ThumbnailTarget target)
	{
		this.target = target;
	}

	@Override
	public void run()
	{
		if(target.view.page == target.page)
		{
			Picasso.with(target.view.getContext()).load(new File(target.view.page.getThumbnailUri()
																	.getPath())).into(target.view.target);
		}
	}

}
