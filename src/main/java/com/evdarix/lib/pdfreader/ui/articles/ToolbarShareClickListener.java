/*
 * Builds a ContentSource from the current article's name, URI and title. It passes that source
 * with the activity to the reader options' onOpenDocument.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.View;

import com.evdarix.lib.pdfreader.ContentSource;
import com.evdarix.lib.pdfreader.model.summary.Article;

class ToolbarShareClickListener
implements View.OnClickListener
{
    final ToolbarView toolbar;

    ToolbarShareClickListener(ToolbarView toolbar)
    {
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view)
    {
        Article article = this.toolbar.reader.getActivity().getCurrentArticle();
        ContentSource source = new ContentSource();
        source.articleName = article.getName();
        source.uri = article.getUri();
        source.displayName = article.getTitle();
        // What happens with the source is decided by the options object the reader was configured
        // with.
        this.toolbar.reader.getOptions().onOpenDocument(source, this.toolbar.reader.getActivity());
    }
}
