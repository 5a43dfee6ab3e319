/*
 * Draws one section title as centred, bold, upper-case text and opens that section when tapped.
 * The highlight is recomputed from the reader's best article for the current page when the row is
 * bound, when it is measured at a positive size, and when the owning bar refreshes it. Only the
 * row whose stored index equals that article's section index takes the selected colours. A tap
 * collects the section's articles and opens the lowest first page among them.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.model.summary.Article;
import com.evdarix.lib.pdfreader.model.summary.Summary;
import com.evdarix.lib.pdfreader.ui.PdfReaderActivity;

class ArticleTitleItem extends FrameLayout implements View.OnClickListener {
    final ArticleTitleBar owner;
    private TextView titleView;
    private String articleTitle;
    private int articleIndex;

    public ArticleTitleItem(ArticleTitleBar owner, Context context) {
        super(context);
        this.owner = owner;
        // Ten density-independent pixels, used as the row's left padding and as the text's padding
        // on both sides; at density 1.5 it is 15 pixels.
        int density = Math.round(DisplayUtils.getDisplayMetrics().density * 10);
        this.setPadding(density, 0, 0, 0);
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        titleView.setText("");
        titleView.setTextSize(16.0f);
        titleView.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        titleView.setTextColor(owner.reader.getOptions().getTextColor());
        titleView.setPadding(density, 0, density, 0);
        this.addView(titleView);
        this.setOnClickListener(this);
    }

    public void updateSelection() {
        Article article = owner.reader.getActivity().getPdfReaderView().getBestArticleForCurrentPage();
        Summary articles = owner.reader.getDocumentModel();
        int index = articles.getSectionIndex(article);

        // A -1 from getSectionIndex matches no bound row, because bound indexes start at 0, so
        // every row then shows the plain colours.
        if (index == articleIndex) {
            titleView.setBackgroundColor(owner.reader.getOptions().getSelectedBackgroundColor());
            titleView.setTextColor(owner.reader.getOptions().getSelectedTextColor());
        } else {
            titleView.setBackgroundColor(Color.TRANSPARENT);
            titleView.setTextColor(owner.reader.getOptions().getTextColor());
        }
    }

    public void bind(String title, int index) {
        articleTitle = title;
        // The title must be non-null; it is shown upper-cased while the original text stays in
        // articleTitle.
        titleView.setText(articleTitle.toUpperCase());
        articleIndex = index;
        // Recolours at once, since a recycled row may still carry the highlight of the section it
        // showed before.
        updateSelection();
    }

    @Override
    public void onClick(View view) {
        Summary articles = owner.reader.getDocumentModel();
        int targetPage = -1;

        for (Article article : articles.getSections().get(articleIndex)) {
            // Keeps the smallest first page: for articles starting at 12, 8 and 10 the value goes
            // 12, 8, 8. An empty section leaves -1.
            targetPage = targetPage != -1 && article.getFirstPage() >= targetPage ? targetPage : article.getFirstPage();
        }

        // First pages are taken as 1-based, so page 8 opens page index 7. A value of -1, 0 or
        // anything past the page count does nothing.
        if (targetPage > 0 && targetPage <= owner.reader.getDocument().getPages().length) {
            PdfReaderActivity activity = owner.reader.getActivity();
            activity.showPage(owner.reader.getDocument().getPage(targetPage - 1), true);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (owner.reader == null || owner.reader.isClosed()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Zero-sized passes are skipped, so the highlight is recomputed only once the row has real
        // space.
        if (measuredWidth > 0 && measuredHeight > 0) {
            updateSelection();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
