/*
 * Pages through a document one page or one two-page spread at a time, with itemToPage and
 * pageToItem converting between page indexes and pager items. It keeps the set of live PageViews
 * that PageAdapter fills and empties. That set is used to push page updates, reset zoom on views
 * far off screen, and cancel every view.
 */
package com.evdarix.lib.pdfreader.ui.pages;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;

import com.evdarix.lib.pdfreader.PdfReader;
import com.evdarix.lib.pdfreader.internal.util.DisplayUtils;
import com.evdarix.lib.pdfreader.model.material.Page;
import com.evdarix.lib.pdfreader.ui.pageview.PageView;

import java.util.HashSet;
import java.util.Set;

public class PageViewPager extends ViewPager {
	@SuppressWarnings("unused")
	private static final String TAG = PageViewPager.class.getSimpleName();

	Set<PageView> zoomViews;
	boolean doublePage;
	PdfReader reader;

	public PageViewPager(Context context, PdfReader reader, boolean doublePage, int page) {
		super(context);
		this.doublePage = doublePage;
		this.reader = reader;
		this.zoomViews = new HashSet<PageView>();
		// init pages
		initPages(page);
	}

	private void initPages(int page) {
		// number of items
		int count = doublePage ? reader.getDocument().getPages().length / 2 + 1 : reader.getDocument().getPages().length;
		// color
		setBackgroundColor(Color.BLACK);
		// set offscreen page limit
		setOffscreenPageLimit(2);
		// set margin
		setPageMargin(Math.round(DisplayUtils.getDisplayMetrics().density * 5));
		// set pager adapter
		setAdapter(new PageAdapter(this, count));
		// set current item
		setCurrentItem(pageToItem(page));
	}

	public void onPageUpdated(Page page) {
		int pageIndex = page.getIndex();
		// Offscreen views kept by the limit of 2 are in the set too, so they also receive the
		// update.
		for (PageView zoomView : zoomViews) {
			zoomView.updateRenderers(pageIndex);
		}
	}

	public void selectPage(int page, boolean animate) {
		setCurrentItem(pageToItem(page), animate);
	}

	/**
	 * In double mode, item n starts at page 2n − 1 (item 2 gives page 3), and items past pages/2
	 * map to the page count itself. Single mode clamps to 0..count − 1.
	 */
	public int itemToPage(int item) {
		if (doublePage) {
			if (item <= 0) {
				return 0;
			} else if (item > reader.getDocument().getPages().length / 2) {
				return reader.getDocument().getPages().length;
			} else {
				return item * 2 - 1;
			}
		} else {
			if (item <= 0) {
				return 0;
			} else if (item > reader.getDocument().getPages().length - 1) {
				return reader.getDocument().getPages().length - 1;
			} else {
				return item;
			}
		}
	}

	public int pageToItem(int page) {
		// Integer division pairs pages into spreads: pages 1 and 2 both give item 1, and page 3
		// gives item 2.
		return doublePage ? (page + 1) / 2 : page;
	}

	public PageView getCurrentZoomView() {
		// Returns null when no child has the current item's tag.
		return (PageView) findViewWithTag("item:" + getCurrentItem());
	}

	/**
	 * Only zoomed views whose left edge is more than one pager width from the scroll position are
	 * reset, so views near the visible item keep their zoom.
	 */
	public void resetZoom() {
		for (PageView zoomView : zoomViews) {
			if (zoomView.getScale() > 1.0f) {
				float f = zoomView.getLeft() - getScrollX();
				if (!(f < ((float) (-getWidth())))) {
					if (!(f > ((float) getWidth()))) {
						continue;
					}
				}
				zoomView.setScale(1.0f, false);
			}
		}
	}

	/**
	 * Calls cancel on every tracked view, then empties the set.
	 */
	public void clearZoomViews() {
		for (PageView zoomView : zoomViews) {
			zoomView.cancel();
		}
		zoomViews.clear();
	}
}
