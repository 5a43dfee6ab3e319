/*
 * Click handler that enlarges the font of the article currently shown, reaching the pager through
 * the toolbar's reader and view container.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.View;

class NextArticleClickListener implements View.OnClickListener {

    final ToolbarView owner;

    NextArticleClickListener(ToolbarView toolbarView) {
        this.owner = toolbarView;
    }

    @Override
    public void onClick(View v) {
        // increase article font size
        this.owner.reader.getViewContainer().getArticlesViewPager()
                .getCurrentArticleWebView().increaseFontSize();
    }

}
