/*
 * Hosts the reader's toolbar and navigation content in a white panel and passes page changes on to
 * the content. The content keeps a fixed height of barHeight while the panel itself may be
 * measured smaller. On each size change the panel re-measures the toolbar and shifts the content
 * up by a third of the height that does not fit. The content view reads the reader, bar height and
 * toolbar through package access.
 */
package com.evdarix.lib.pdfreader.ui.navigation;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.ui.toolbar.ToolbarView;

public class NavigationPanel extends FrameLayout {
    private NavigationContent contentView;
    PdfReader reader;
    /**
     * Last size seen, so a measure pass that repeats the same size skips the re-layout.
     */
    private int measuredWidth, measuredHeight;
    int barHeight;
    ToolbarView toolbar;

    public NavigationPanel(Context context, PdfReader reader, int barHeight) {
        super(context);
        this.reader = reader;
        this.barHeight = barHeight;
        // Create and attach content child view
        contentView = new NavigationContent(this, context);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        addView(contentView);
        setBackgroundColor(Color.WHITE);
        contentView.setBackgroundColor(Color.TRANSPARENT);

        toolbar = new ToolbarView(getContext(), this.reader);
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(toolbar);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (reader == null || reader.isClosed()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Check if the dimensions have changed
        int newWidth = MeasureSpec.getSize(widthMeasureSpec);
        int newHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (newWidth != this.measuredWidth || newHeight != this.measuredHeight) {
            // Store new sizes
            this.measuredWidth = newWidth;
            this.measuredHeight = newHeight;

            // Do layout
            layoutChildren(widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected void layoutChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // The toolbar is measured here because the content reads its measured height to place the
        // strips below it.
        measureChild(toolbar, widthMeasureSpec, heightMeasureSpec);
        // With barHeight 300 and a 150-pixel panel, the content moves up by about 50 pixels. A
        // panel taller than barHeight moves it down instead.
        contentView.setY(-(barHeight - this.measuredHeight) * 0.333f);
    }

    public void showPage(Page page) {
        contentView.showPage(page);
    }
}
