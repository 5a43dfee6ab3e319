/*
 * Names the reader's toolbar icons after their slots, each field holding one drawable id from the
 * app's R class unchanged.
 */
package com.evdarix.lib.pdfreader;

import com.evdarix.mlks.R;

/**
 * Drawable ids of the reader's toolbar icons.
 */
public final class ReaderIcons {
    public static final int icon_pdf_reader_close = R.drawable.reader_icon_close;
    public static final int icon_pdf_reader_menu = R.drawable.reader_icon_menu;
    /**
     * Used by both font size buttons (A- and A+).
     */
    public static final int icon_pdf_reader_capital_a = R.drawable.reader_icon_capital_a;
    public static final int icon_pdf_reader_share_article = R.drawable.reader_icon_share_article;
    /**
     * Collapse and expand each have their own drawable, one per state.
     */
    public static final int icon_pdf_reader_collapse = R.drawable.reader_icon_collapse;
    public static final int icon_pdf_reader_expand = R.drawable.reader_icon_expand;
    public static final int icon_pdf_reader_back = R.drawable.reader_icon_back;
    public static final int icon_pdf_reader_articles = R.drawable.reader_icon_articles;
}
