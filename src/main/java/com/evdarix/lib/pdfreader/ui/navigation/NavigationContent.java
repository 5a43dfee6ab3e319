/*
 * Stacks the optional section-title bar and then the thumbnail strip below the owning panel's
 * toolbar. Both children are built on the first measure pass with a positive size. Every such pass
 * repositions them from the toolbar's measured height and the panel's bar height. The title bar is
 * added only when the reader's options enable it and the document summary has at least one section
 * title.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdarix.lib.pdfreader.model.material.Page;

public class NavigationContent extends FrameLayout {
    final NavigationPanel owner;
    private ArticleTitleBar articleStrip;
    private ThumbnailStrip thumbnailStrip;

    protected NavigationContent(NavigationPanel owner, Context context) {
        super(context);
        this.owner = owner;
    }

    private void createChildren() {
        // Create thumbnail strip view
        thumbnailStrip = new ThumbnailStrip(getContext(), owner.reader);
        thumbnailStrip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(thumbnailStrip);

        if (owner.reader.getOptions().isArticleBarEnabled() && owner.reader.getDocumentModel() != null
                && owner.reader.getDocumentModel().getSectionTitles().size() > 0) {
            articleStrip = new ArticleTitleBar(getContext(), owner.reader);
            addView(articleStrip);
        }
    }

    private void layoutChildren() {
        // Children start below the toolbar. With a 56-pixel toolbar and 48-pixel title rows, the
        // title bar sits at 57 and y becomes 103. The thumbnail strip then sits at 104, with a
        // height of barHeight minus 104.
        int y = owner.toolbar.getMeasuredHeight();

        if (articleStrip != null) {
            articleStrip.setY(y + 1);
            articleStrip.getLayoutParams().height = articleStrip.itemHeight;
            y += articleStrip.itemHeight - 1;
        }

        thumbnailStrip.setY(y + 1);
        thumbnailStrip.getLayoutParams().height = owner.barHeight - y - 1;
    }

    public void showPage(Page page) {
        // The strips exist only after the first sized measure pass, so calls made earlier are
        // ignored. The title bar is reached only through this check.
        if (thumbnailStrip != null) {
            thumbnailStrip.showPage(page);

            if (articleStrip != null) {
                articleStrip.showPage(page);
            }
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

        if (measuredWidth > 0 && measuredHeight > 0) {
            if (thumbnailStrip == null) {
                createChildren();
            }

            layoutChildren();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
