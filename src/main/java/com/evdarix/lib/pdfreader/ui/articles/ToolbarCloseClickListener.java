package com.evdarix.lib.pdfreader.ui.articles;

import android.view.View;

/**
 * Click listener for the close button in the toolbar.
 */
class ToolbarCloseClickListener
implements View.OnClickListener
{
    final ToolbarView toolbar;

    ToolbarCloseClickListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v)
    {
        // Closing is delegated to the reader's activity.
        this.toolbar.reader.getActivity().exitArticleMode();
    }
}
