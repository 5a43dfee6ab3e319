/*
 * Closes the article pane when the toolbar's menu button is tapped.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.View;

class ToolbarMenuClickListener
implements View.OnClickListener
{
    final ToolbarView toolbar;

    ToolbarMenuClickListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view)
    {
        this.toolbar.reader.getActivity().closeArticles();
    }
}
