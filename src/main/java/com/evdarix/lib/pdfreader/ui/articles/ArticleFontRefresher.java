package com.evdarix.lib.pdfreader.ui.articles;

/**
 * Applies the current font size factor to every active ArticleWebView other than
 * the current one. It is posted with a delay by {@link ArticleWebView#applyFontSizeToOthers()}.
 */
class ArticleFontRefresher
implements Runnable
{
    final ArticleWebView origin;
    final ArticleWebView current;

    /**
     * @param origin The {@link ArticleWebView} which has changed the font size.
     * @param current The ArticleWebView to skip when applying the font size.
     */
    ArticleFontRefresher(ArticleWebView origin, ArticleWebView current)
    {
        this.origin = origin;
        this.current = current;
    }

    @Override
    public void run()
    {
        // Runs on the main thread after the delay. The skipped view was already zoomed by
        // applyFontSizeToOthers(), and views destroyed in the meantime are no longer in the set.
        for(ArticleWebView webview: ArticleWebView.articleWebViews) {
            if (webview != current) {
                webview.applyTextZoom();
            }
        }
    }
}
