/*
 * Click handler that shrinks the font of the article currently shown, reaching the pager through
 * the toolbar's reader and view container.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.view.View;

class PreviousArticleClickListener implements View.OnClickListener {

    final ToolbarView owner;

    PreviousArticleClickListener(ToolbarView toolbarView) {
        this.owner = toolbarView;
    }

    @Override
    public void onClick(View v) {
        // decrease article font size
        this.owner.reader.getViewContainer().getArticlesViewPager()
                .getCurrentArticleWebView().decreaseFontSize();
    }

}
