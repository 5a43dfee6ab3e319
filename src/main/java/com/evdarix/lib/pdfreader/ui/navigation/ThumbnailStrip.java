/*
 * Shows the first page as a fixed header thumbnail, with a horizontal scrolling list of thumbnails
 * beside it, and keeps the current page in view. The views are built on the first measure pass
 * whose size differs from the last one. Each size change re-measures the header, places the list
 * just right of it, re-lays every created thumbnail and re-runs showPage. showPage redraws the
 * borders of the header and of each registered holder, then scrolls the list to a position worked
 * out from the page index.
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

public class ThumbnailStrip extends FrameLayout {
    private static final String TAG = ThumbnailStrip.class.getSimpleName();
    /**
     * Two density-independent pixels; the list starts this distance, less one pixel, left of the
     * header's right edge.
     */
    final int spacing = Math.round(2 * DisplayUtils.getDisplayMetrics().density);
    WeakSet<ThumbnailViewHolder> items = new WeakSet<>();
    PdfReader reader;
    private ThumbnailView headerView;
    private int lastWidth;
    int lastHeight;
    private RecyclerView thumbnailList;

    public ThumbnailStrip(Context context, PdfReader reader) {
        super(context);
        this.reader = reader;
    }

    private void createViews() {
        // Create header view
        headerView = new ThumbnailView(this, getContext());
        // The header always shows page 0, whatever page is current.
        headerView.setPage(reader.getDocument().getPage(0));
        // Create and add recycler view
        thumbnailList = new RecyclerView(getContext());
        thumbnailList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbnailList.setAdapter(new ThumbnailAdapter(this));
        addView(thumbnailList);
        // Added after the list so the header is drawn above it where they meet.
        addView(headerView);
    }

    /**
     * With a 100-pixel header and 2-pixel spacing, the list starts at x 99 and its width is the
     * strip width minus 99, since the x value is rounded and subtracted.
     */
    private void layoutViews(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure header view
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        // Layout list view
        thumbnailList.setX(headerView.getLayoutParams().width - spacing + 1);
        thumbnailList.getLayoutParams().width = lastWidth - Math.round(thumbnailList.getX());
        thumbnailList.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

        // Layout items
        for (ThumbnailViewHolder item : items) {
            item.thumbnail.layoutPage();
        }

        // Force a selection update
        showPage(reader.getActivity().getCurrentPage());
    }

    public void showPage(Page page) {
        if (thumbnailList != null && thumbnailList.getAdapter() != null) {
            int pageIndex = page.getIndex();
            headerView.updateBorder();
            headerView.requestLayout();

            for (ThumbnailViewHolder holder : items) {
                holder.thumbnail.updateBorder();
                holder.thumbnail.requestLayout();
            }

            int position;

            // Page indexes 0 to 2 map to position 0. After that, each odd index and the even index
            // after it share a position, so 3 and 4 give 2, and 5 and 6 give 4. The last page
            // gives its index minus one.
            if (pageIndex <= 1) {
                position = 0;
            } else if (pageIndex == reader.getDocument().getPages().length - 1) {
                position = pageIndex - 1;
            } else if ((pageIndex % 2) == 1) {
                position = pageIndex - 1;
            } else {
                position = pageIndex - 2;
            }

            LinearLayoutManager manager = (LinearLayoutManager) thumbnailList.getLayoutManager();

            // When the target lies past the last visible item, the list scrolls one item further,
            // capped at the page count minus one.
            if (manager.findLastVisibleItemPosition() < position) {
                thumbnailList.smoothScrollToPosition(Math.min(reader.getDocument().getPages().length - 1, position + 1));
            } else {
                thumbnailList.smoothScrollToPosition(position);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Once the reader is closed the adapter is dropped and default measuring is used.
        if (reader == null || reader.isClosed()) {
            thumbnailList.setAdapter(null);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Only a changed size builds or re-lays the children; repeated equal passes just measure.
        if (measuredWidth != lastWidth || measuredHeight != lastHeight) {
            lastWidth = measuredWidth;
            lastHeight = measuredHeight;

            if (thumbnailList == null) {
                createViews();
            }

            layoutViews(widthMeasureSpec, heightMeasureSpec);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
