/*
 * Shows a horizontal strip of section titles and keeps the current section highlighted and in
 * view. The list is built on the first measure pass whose size differs from the last one. Every
 * later size change recolours all rows the adapter has created. showPage recolours those rows from
 * the reader's best article for the current page and then scrolls to that article's section. The
 * rows register themselves, through the adapter, in the holder set the bar walks.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.internal.util.WeakSet;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.model.summary.Article;
import com.evdarix.lib.pdfreader.model.summary.Summary;

public class ArticleTitleBar extends FrameLayout {
    private static final String TAG = ArticleTitleBar.class.getSimpleName();
    /**
     * Fixed row height of 48 density-independent pixels, so 96 pixels at density 2.0. onMeasure
     * forces this as the bar's measured height.
     */
    final public int itemHeight = computeItemHeight();
    /**
     * Holders registered by the adapter as it creates them; walked to refresh each row's
     * highlight.
     */
    WeakSet<ArticleTitleHolder> items = new WeakSet<>();
    PdfReader reader;
    private int lastWidth;
    private int lastHeight;
    private RecyclerView recyclerView;

    public ArticleTitleBar(Context context, PdfReader reader) {
        super(context);
        this.reader = reader;
    }

    public static int computeItemHeight() {
        return Math.round(48 * DisplayUtils.getDisplayMetrics().density);
    }

    /**
     * Recolours every created row, then showPage recolours again and scrolls to the current
     * section.
     */
    private void refreshItems(int widthMeasureSpec, int heightMeasureSpec) {
        for (ArticleTitleHolder item : items) {
            item.titleItem.updateSelection();
        }

        showPage(reader.getActivity().getCurrentPage());
    }

    private void createList() {
        Summary list = reader.getDocumentModel();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView);
        recyclerView.setAdapter(new ArticleTitleAdapter(this, list));
    }

    public void showPage(Page page) {
        for (ArticleTitleHolder holder : items) {
            holder.titleItem.updateSelection();
            holder.titleItem.requestLayout();
        }

        Article article = reader.getActivity().getPdfReaderView().getBestArticleForCurrentPage();
        Summary list = reader.getDocumentModel();
        // getSectionIndex gives -1 when the article belongs to no section, and then the list is
        // left where it is.
        int index = list.getSectionIndex(article);

        if (index != -1) {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the reader is closed the adapter is dropped, so rows stop querying it, and the view
        // falls back to default measuring.
        if (reader == null || reader.isClosed()) {
            recyclerView.setAdapter(null);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Work is redone only when the offered size changes; repeated equal passes go straight to
        // measuring.
        if (measuredWidth != lastWidth || measuredHeight != lastHeight) {
            lastWidth = measuredWidth;
            lastHeight = measuredHeight;

            if (recyclerView == null) {
                createList();
            }

            refreshItems(widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width follows the spec, but height is always itemHeight, whatever the parent offers.
        setMeasuredDimension(measuredWidth, itemHeight);
    }
}
