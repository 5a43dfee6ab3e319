/*
 * Shows the document's articles as swipeable web views backed by ArticlesPagerAdapter, which reads
 * the article list through the reader field. The current view is found by its position tag, and
 * articles are matched by name.
 */
package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.support.v4.view.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.model.summary.Article;

public class ArticlesViewPager extends ViewPager {

	PdfReader reader;

    public ArticlesViewPager(Context context, PdfReader reader) {
        super(context);
        // Must be assigned before setAdapter below, because the adapter reads the article count
        // through this field.
        this.reader = reader;
        // color
        setBackgroundColor(0xfffafafa);
        // set offscreen page limit
        setOffscreenPageLimit(2);
        // set margin
        setPageMargin(Math.round(DisplayUtils.getDisplayMetrics().density * 5));
        // set pager adapter
        setAdapter(new ArticlesPagerAdapter(this));
    }

    public void onArticleSelected(Article article) {

    }

    /**
     * Linear scan that returns the first article with an equal name, or -1; e.g. names [A, B, C]
     * and B give 1.
     */
    public int indexOfArticle(Article article) {
        Article[] articles = reader.getDocumentModel().getArticles();
        int index = 0;
        for (Article other : articles) {
            if (other.getName().equals(article.getName())) {
                return index;
            } else {
                index++;
            }
        }
        // not found
        return -1;
    }

    public ArticleWebView getCurrentArticleWebView() {
        // Returns null when no child carries the current item's tag, e.g. before the adapter has
        // created that view.
        return (ArticleWebView) findViewWithTag("item:" + getCurrentItem());
    }
}
