/*
 * Handles taps on the toolbar's articles button. Where DisplayUtils reports the screen as not
 * small it toggles articles through the reader's activity; on small screens it only closes them.
 */
package com.evdarix.lib.pdfreader.ui.toolbar;

import android.view.View;

import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;

class ArticlesClickListener implements View.OnClickListener
{
	final ToolbarView toolbar;

	ArticlesClickListener(ToolbarView toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override
	public void onClick(View view)
	{
		if(!DisplayUtils.isSmallScreen())
		{
			toolbar.reader.getActivity().toggleArticles();
		}
		else
		{
			toolbar.reader.getActivity().closeArticles();
		}
	}
}
