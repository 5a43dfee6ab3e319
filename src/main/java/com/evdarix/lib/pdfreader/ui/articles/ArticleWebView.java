package com.evdarix.lib.pdfreader.ui.articles;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.evdarix.lib.pdfreader.internal.util.WeakSet;

/**
 * WebView for one article. Every instance joins a shared set so that a font size change on one
 * view reaches all the live ones.
 */
public class ArticleWebView
extends WebView
{
    static WeakSet<ArticleWebView> articleWebViews;

    public ArticleWebView(Context context)
    {
        super(context);
        this.setBackgroundColor(Color.WHITE);
        this.getSettings().setJavaScriptEnabled(true);
        // Articles are file:// pages of the book.
        this.getSettings().setAllowFileAccess(true);
        ArticleWebView.getArticleWebViews().add(this);
        // A fresh view keeps the default zoom unless a factor other than 1 has been stored.
        if (this.getFontSizeFactor() != 1) {
            this.applyTextZoom();
        }
    }

    /**
     * Sets the articleWebView zoom level to the current font size factor.
     */
    final void applyTextZoom()
    {
        // The factor becomes a percentage, truncated: 1.25 gives 125 and 0.8 gives 80.
        getSettings().setTextZoom((int)(getFontSizeFactor() * 100));
    }

    protected static WeakSet<ArticleWebView> getArticleWebViews()
    {
        if (articleWebViews == null) {
            articleWebViews = new WeakSet<ArticleWebView>();
        }
        return articleWebViews;
    }

    /**
     * Increases the default font size factor by 25% and applies it to this and the other ArticleWebViews.
     */
    public void increaseFontSize()
    {
        setFontSizeFactor(getFontSizeFactor() * 1.25f);
        applyFontSizeToOthers();
    }

    /**
     * Decreases the default font size factor by 25% and applies it to this and the other ArticleWebViews.
     */
    public void decreaseFontSize()
    {
        setFontSizeFactor(getFontSizeFactor() / 1.25f);
        applyFontSizeToOthers();
    }

    /**
     * Applies the current font size factor to this ArticleWebView and, after a short delay,
     * to the other ArticleWebViews.
     */
    protected void applyFontSizeToOthers()
    {
        applyTextZoom();
        // This view is zoomed at once; the other views follow 100 ms later on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new ArticleFontRefresher(this, this), 100);
    }

    @Override
    public void destroy()
    {
        // Leaving the set before destruction keeps later refreshes from zooming this view.
        getArticleWebViews().remove(this);
        super.destroy();
    }

    protected float getFontSizeFactor()
    {
        // The factor lives in private preferences, so every view reads the same value. It defaults
        // to 1.
        SharedPreferences pref = this.getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE);
        return pref.getFloat("fontSizeFactor", 1f);
    }

    protected void setFontSizeFactor(float factor)
    {
        // Clamped to 0.33..3, so repeated steps stop at the limits: five increases from 1 give
        // about 3.05, which is stored as 3.
        if (factor < 0.33f) {
            factor = 0.33f;
        } else if (factor > 3) {
            factor = 3;
        }

        SharedPreferences.Editor edit = this.getContext().getSharedPreferences("prefs_pdf_reader", Context.MODE_PRIVATE).edit();
        edit.putFloat("fontSizeFactor", factor);
        // apply() updates the in-memory value at once, so an immediate getFontSizeFactor() already
        // sees the new factor.
        edit.apply();
    }
}
