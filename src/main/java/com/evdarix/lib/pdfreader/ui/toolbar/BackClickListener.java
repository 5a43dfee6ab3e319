/*
 * Closes the reader when the toolbar's back button is clicked.
 */
package com.evdarix.lib.pdfreader.ui.toolbar;

import android.view.View;

class BackClickListener implements View.OnClickListener
{
	final ToolbarView toolbar;

	BackClickListener(ToolbarView toolbar)
	{
		this.toolbar = toolbar;
	}

	@Override
	public void onClick(View view)
	{
		toolbar.reader.close();
	}
}
