/*
 * Toggles the article pane between full width and its normal width. It then swaps the expand
 * button's icon to match the new state.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;

import com.evdarix.lib.pdfreader.ReaderIcons;

class ToolbarExpandClickListener
implements View.OnClickListener
{
    final ToolbarView toolbar;

    ToolbarExpandClickListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view)
    {
        // The state is read before the toggle, so a full-width pane gets closed and anything else
        // gets opened.
        if (this.toolbar.reader.getActivity().isArticleFullWidth()) {
            this.toolbar.reader.getActivity().closeArticles();
        }
        else {
            this.toolbar.reader.getActivity().openArticles();
        }

        // The state is read again after the toggle. Full width shows the collapse icon and
        // otherwise the expand icon shows.
        this.toolbar.expandButton.setImageDrawable(
        ResourcesCompat.getDrawable(this.toolbar.getResources(), this.toolbar.reader.getActivity().isArticleFullWidth()
                ? ReaderIcons.icon_pdf_reader_collapse
                : ReaderIcons.icon_pdf_reader_expand, null));
    }
}
